/*
 * JUnit tests that run the applications and check what they print or draw. Printing tests redirect
 * System.out into a buffer and restore it in finally; applet tests build a StartApplet whose stub
 * answers only the application parameter, show it in a frame and look up components by type.
 * Cluster assignments are read back by painting the ClusterVisualizer canvas into an image and
 * sampling pixels, accuracy by parsing the label text.
 */
package applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;

import org.junit.Test;

import applications.pipes.FuzzyChange;
import clustering.FuzzyKMeansState;
import pipes.ClusterVisualizer;
import pipes.SpecialOutput;

public class ApplicationsTest {

	@Test
	public void fuzzyChangePrintsClusterStatesAndPausesTheSource() throws Exception{
		PrintStream out=System.out;
		ByteArrayOutputStream printed=new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed,true));
		try{
			FuzzyChange.main(new String[0]);
			Frame control=null;
			for(Frame f:Frame.getFrames())
				if(f.getTitle().equals("Control"))
					control=f;
			waitForLines(printed,2,20000);
			// position, lastW, cluster count and four degrees
			String[] first=printed.toString().split("\n")[0].trim().split("\\s+");
			assertEquals(7,first.length);
			// first[2] holds the cluster count, which must lie within 2..4.
			assertTrue(Integer.parseInt(first[2])>=2 && Integer.parseInt(first[2])<=4);
			press(control,"PAUSE");
			// The first sleep lets output already under way finish; the line count taken then must
			// not grow during the next 2.5 s of pause.
			Thread.sleep(1500);
			int paused=printed.toString().split("\n").length;
			Thread.sleep(2500);
			assertEquals(paused,printed.toString().split("\n").length);
			press(control,"RESUME");
			// After resuming, at least one more line must arrive within 5 s.
			waitForLines(printed,paused+1,5000);
			// Leaves the source paused when the test ends.
			press(control,"PAUSE");
		}finally{
			System.setOut(out);
		}
	}

	@Test
	public void specialOutputPrintsTheDegreesInTheClustersOfTheChosenStreamsBelowFourClusters(){
		PrintStream out=System.out;
		ByteArrayOutputStream printed=new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed,true));
		try{
			// two clusters: streams 0 and 2 in cluster 0, streams 1 and 3 in cluster 1
			new SpecialOutput(new int[]{0,1,2,3},2).processObject(new FuzzyKMeansState(new double[][]{
				{0.9,0.1,0,0},{0.2,0.8,0,0},{0.7,0.3,0,0},{0.4,0.6,0,0}},2),0);
		}finally{
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("   2    0.7  0.3  0.7  0.3  "));
	}

	@Test
	public void fuzzyChangeAppletMovesTheMiddleStreamsToTheFirstGroup() throws Exception{
		Canvas clusters=(Canvas)find(applet("FuzzyChange"),ClusterVisualizer.class);
		// streams 0-2 follow f1, 3-5 change from f2 to f1, 6-8 follow f2
		long end=System.currentTimeMillis()+20000;
		// highest returns -1 while the canvas has no state yet, so this waits up to 20 s for the
		// first clustering.
		while(highest(clusters,0)<0){
			assertTrue(System.currentTimeMillis()<end);
			Thread.sleep(200);
		}
		// Stream 4 stands for the middle streams, which at first still share stream 7's cluster.
		assertEquals(highest(clusters,7),highest(clusters,4));
		end=System.currentTimeMillis()+40000;
		// Within 40 s stream 4 must join stream 0's cluster and leave stream 7's.
		while(highest(clusters,4)!=highest(clusters,0) || highest(clusters,4)==highest(clusters,7)){
			assertTrue(System.currentTimeMillis()<end);
			Thread.sleep(500);
		}
	}

	@Test
	public void onlineClassifierAppletShowsRulesAndRisingAccuracy() throws Exception{
		StartApplet applet=applet("OnlineClassifier");
		Label accuracy=(Label)find(applet,Label.class);
		// Accuracy after about 3 s must be exceeded after 9 s and reach at least 85%.
		Thread.sleep(3000);
		int early=percent(accuracy);
		Thread.sleep(6000);
		String rules=((TextArea)find(applet,TextArea.class)).getText();
		assertTrue(rules.contains("class a IF") && rules.contains("class b IF"));
		assertTrue(percent(accuracy)>early && percent(accuracy)>=85);
	}

	@Test
	public void otherApplicationLeavesTheAppletEmpty(){
		// An unknown application name adds no components.
		assertEquals(0,applet("Other").getComponentCount());
	}

	static StartApplet applet(final String application){
		StartApplet applet=new StartApplet();
		applet.setStub(new AppletStub(){
			public boolean isActive(){ return true; }
			public URL getDocumentBase(){ return null; }
			public URL getCodeBase(){ return null; }
			public String getParameter(String name){ return name.equals("application") ? application : null; }
			public AppletContext getAppletContext(){ return null; }
			public void appletResize(int width,int height){}
		});
		Frame frame=new Frame();
		frame.add(applet);
		frame.setSize(1000,600);
		frame.setVisible(true);
		applet.init();
		frame.validate();
		return applet;
	}

	static Component find(Component c,Class<?> type){
		// The second condition matches anonymous classes declared inside type, such as
		// ClusterVisualizer's canvas, which is not itself a ClusterVisualizer.
		if(type.isInstance(c) || c.getClass().getEnclosingClass()==type)
			return c;
		if(c instanceof Container)
			for(Component child:((Container)c).getComponents())
				if(find(child,type)!=null)
					return find(child,type);
		return null;
	}

	static void press(Container c,String label){
		for(Component child:c.getComponents()){
			if(child instanceof Button && ((Button)child).getLabel().equals(label))
				child.dispatchEvent(new ActionEvent(child,ActionEvent.ACTION_PERFORMED,label));
			if(child instanceof Container)
				press((Container)child,label);
		}
	}

	static void waitForLines(ByteArrayOutputStream printed,int lines,long millis) throws InterruptedException{
		long end=System.currentTimeMillis()+millis;
		// Splitting an empty string still yields one element, so an empty buffer is checked
		// separately.
		while(printed.toString().split("\n").length<lines || printed.size()==0){
			assertTrue(System.currentTimeMillis()<end);
			Thread.sleep(100);
		}
	}

	/** the cluster whose bar for the stream is (nearly) full, -1 for none */
	static int highest(Canvas clusters,int stream){
		// Coordinates follow ClusterVisualizer's layout: x is 90 + 5 + c*40, and y is 14 px above
		// a bar's bottom at (stream+2)*20-2. The image starts black, so a coloured pixel there
		// means a bar of at least 14 of 16 px, a degree of at least 0.875; only the first four
		// clusters are checked.
		BufferedImage image=new BufferedImage(300,300,BufferedImage.TYPE_INT_RGB);
		clusters.paint(image.getGraphics());
		for(int c=0;c<4;c++)
			if((image.getRGB(95+c*40,(stream+2)*20-16)&0xffffff)!=0)
				return c;
		return -1;
	}

	static int percent(Label accuracy){
		String text=accuracy.getText();
		// Takes the number between "= " and "%", e.g. 85 from "Accuracy: 17 of 20 = 85%".
		return Integer.parseInt(text.substring(text.indexOf('=')+2,text.indexOf('%')));
	}
}
