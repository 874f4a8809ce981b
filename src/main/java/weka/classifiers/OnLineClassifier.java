package weka.classifiers;

import java.util.Enumeration;
import java.util.List;

import weka.core.Instance;
import weka.core.Instances;

/**
 *
 * The OnLineClassifier class is an abstract superclass to facilitate the creation of new Classifiers.
 */ 

public abstract class OnLineClassifier extends Classifier implements UpdateableClassifier
{
//	== OPERATIONS ======================================================================
//	NOT OVERRIDE == IMPLEMENTATION OF THE INTERFACE UpdateableClassifier ===============
	public void updateClassifier( Instances instances )
	{
		// Instances go one at a time, in enumeration order, to the single-instance update, so an
		// empty set changes nothing.
		Enumeration en = instances.enumerateInstances();
		while( en.hasMoreElements() )
		{
			updateClassifier( (Instance)en.nextElement() );
		}
	}
	/**
	 * Returns true unconditionally, so a subclass must override it to report an unchanged model.
	 */
	public boolean modelHasChanged(){ return true; }
//	OVERRIDE == IMPLEMENTATION OF THE INTERFACE UpdateableClassifier ===================
	public abstract void updateClassifier( Instance instance );
//	= OPERATIONS DEFINED FOR OPEN IMPLEMENTATION =======================================
	public abstract void setOperativeAttributes( List operativeAttributes );
}// public class OnLineClassifier
