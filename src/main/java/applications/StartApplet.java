/*
 * Applet entry point that reads the application parameter and builds either the fuzzy-change demo
 * with three changing streams or the online classifier view inside itself.
 */
package applications;

import applications.pipes.FuzzyChange;
import applications.pipes.OnLineRuleVisTest;

import java.applet.Applet;

public class StartApplet extends Applet{

	public void init() {
		int width=super.getWidth();
		int height=super.getHeight();
		removeAll();
		String application= getParameter("application");
		if(application.equals("FuzzyChange"))
			FuzzyChange.test(3,this,width,height);
		else if (application.equals("OnlineClassifier")){
			OnLineRuleVisTest.view(this);
		}
	}
	
	public void start(){
	}
	
}
