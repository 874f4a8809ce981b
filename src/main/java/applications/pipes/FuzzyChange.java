/*
 * Builds and shows a live demo of synthetic data streams whose shapes drift over time. Each entry
 * point seeds a fixed random generator, gives sine functions to stream slots and replaces some
 * slots with a weighted blend of two sines, so those streams move from one shape to the other.
 * Values flow from a MultiSource through a Blocker2 into a BufferPipe that a round-robin
 * StrategyProcessor drives; the buffer feeds a DFT stage, whose output goes to the
 * FuzzyStreamCluster stage and its visualizer, and also feeds a time-series visualizer. Pause and
 * resume buttons act on the processors, and ms.open() is the last step, after every subscription
 * and the layout are done. The static lastW holds the last weight a blending function computed.
 */
package applications.pipes;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

import pipes.Blocker2;
import pipes.ClusterVisualizer;
import pipes.DFTNormWeightedStreams;
import pipes.FuzzyStreamCluster;
import pipes.MultiSource;
import pipes.SpecialOutput;
import pipes.StreamVisualizer;
import pipes.data.SyntheticRealIterators;

import xxl.core.collections.queues.ArrayQueue;
import xxl.core.math.functions.RealFunction;
import xxl.core.pipes.operators.identities.BufferPipe;
import xxl.core.pipes.scheduler.Controllable;
import xxl.core.pipes.scheduler.RoundRobinStrategy;
import xxl.core.pipes.scheduler.StrategyProcessor;

/**
 * Diese Klasse simuliert einen sich im Laufe der Zeit veraendernden Datenstrom.
 */

public class FuzzyChange {
	/**
	 * Hauptprogramm von FuzzyStreams.
	 * 
	 * @param args Konsolenobjekte. Wird nicht verwendet!
	 */
	public static void main(String[] args){
		// Closing the control window hides and disposes it, then ends the whole process.
		final JFrame f=new JFrame("Control");
		f.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				f.setVisible(false);
				f.dispose();
				System.exit(0);
			}
		});
		int width=Toolkit.getDefaultToolkit().
										   getScreenSize().width;
		int height=Toolkit.getDefaultToolkit().getScreenSize().height;
		// The same 60 pixels are taken off the screen height for the layout and for the frame
		// size, so the content and the window agree.
		testAll(f.getContentPane(),width,height-60);
		f.setSize(width,height-60);
		f.setVisible(true);
	}

	/**
	 * Static and shared by both demos; it is written on every evaluation of a blending function
	 * (in testAll only by the f1/f3 blend).
	 */
	public static double lastW = 0;
	
	/**
	 * Die statische Testmethode generiert Rohdaten, die den Eingang fuer die 
	 * Verarbeitung mit Piped Iterators darstellen.
	 * 
	 * @param changeC Anzahl der sich veraendernden Datenstroeme
	 * @param parent Container, in den die Anzeige eingefuegt wird.
	 * @param width gewuenschte Breite der Zeitreihenanzeige
	 * @param height gewuenschte Hoehe des Zeitreihenfensters
	 */
	public static void test(int changeC,Container parent,int width,int height){
		//Anzahl der Datenstroeme in der Gruppe
		int count=3;
		//Gesamtanzahl der betrachteten Datenstroeme
		int n=count*2+changeC;
		
		//how many chunks do you want to handle at once?
		final int chunkCount = 16;
		
		int number_coeffs=25;
		int number_segs=4;
		
		// Decay factor chosen so that dampening = 4096 repeated multiplications leave 0.4:
		// 0.4^(1/4096) is about 0.99978.
		double decRa=Math.pow(0.4,
				1/((double)256*chunkCount));
		int dampening=256*chunkCount;

		//FunktionsInitialisierung
		String[] name=new String[n];
		int[] noi=new int[n];
		boolean[] mined=new boolean[n];
		double[] min=new double[n];
		double[] max=new double[n];
		for(int kk=0;kk<n;kk++){
			name[kk]="Stream Nr."+kk;
			noi[kk]=dampening;
			mined[kk]=true;
			min[kk]=0;
			max[kk]=1;
		};
		Random r=new Random(227452743);
		final SyntheticRealIterators.FactoryFunction src = 
			new SyntheticRealIterators.FactoryFunction(n,256,chunkCount,r,2);
		final RealFunction f1=SyntheticRealIterators.
						sinus(256*chunkCount/3,60,0);
		final RealFunction f2=SyntheticRealIterators.
						sinus(256*chunkCount/1.5,60,Math.PI/4);
		final RealFunction w=SyntheticRealIterators.
        				linear(256*chunkCount,256*chunkCount/8,0,1);
		
		// The first count slots get f1 and the last count slots get f2; with count 3 and changeC 3
		// that is streams 0-2 on f1 and 6-8 on f2.
		for(int kk=0;kk<count;kk++){
			src.exchangeFunction(kk,f1,0);
			src.exchangeFunction(kk+count+changeC,f2,0);
		};
		
		// The middle slots blend the sines as weight*f1 + (1-weight)*f2, so weight 1 gives pure
		// f1, weight 0 pure f2 and 0.25 gives 0.25*f1+0.75*f2.
		for(int kk=0;kk<changeC;kk++){
			src.exchangeFunction(kk+count,
			new RealFunction(){
				public double eval(double x){
					double weight=w.eval(x);
					lastW = weight;
					return f1.eval(x)*weight+
						 f2.eval(x)*(1-weight);
				};
			},0);
		};

		MultiSource ms= new MultiSource(src,n, 750,256);
		ms.setCloseMode(0);
		Blocker2 blocker=new Blocker2(n,1);
		// Each source index kk is wired to the same index of blocker in both directions, so
		// blocker receives all n streams.
		for(int kk=0; kk<n; kk++){
			ms.subscribe(blocker,kk,kk);
			blocker.addSource(ms,kk);
		};
		// The buffer is the only stage scheduled by sp, and it is the fan-out point: both the DFT
		// stage and the time-series visualizer subscribe to it.
		BufferPipe bi=new BufferPipe(blocker,2,new ArrayQueue(),1,1);
		StrategyProcessor sp=new StrategyProcessor(
		  	new RoundRobinStrategy(new Controllable[]{bi}),0,2500);
		sp.start();
		
		//DFT
		DFTNormWeightedStreams dft=new DFTNormWeightedStreams(
												name,n,256,chunkCount,
												number_coeffs,decRa,blocker.getFloatPool());
		dft.addSource(bi,0);
		bi.subscribe(dft,0);

	     // The available height is divided among the n streams, e.g. height 1000 and n 9 give
	     // (1000-60)/9 = 104.
	     StreamVisualizer sli=new StreamVisualizer(name, dampening, width - 350, 
	    		 										(height-60)/n, 70);

		sli.addSource(bi,0);
		bi.subscribe(sli,0);
		ScrollPane sp1=sli.getScrollPane();
		
		//Cluster
		FuzzyStreamCluster fsc=new FuzzyStreamCluster(name,n, chunkCount, 
		number_coeffs, number_segs, 2,3,2,0);
		dft.subscribe(fsc,0);
		fsc.addSource(dft,0);
		// Besides its subscription to dft, the cluster stage gets the buffer pipe directly.
		fsc.setBufferPipe(bi);
		
		ClusterVisualizer cln = new ClusterVisualizer(name,number_segs,true);
		fsc.subscribe(cln,0);
		cln.addSource(fsc,0);
		ScrollPane spn = cln.getScrollPane();
		
		//Verteilen der Panels
		Panel comp=new Panel();
		Button stopButton=new Button("PAUSE");
		stopButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				// Pause stops the source processor before sp; resume wakes sp first, so the
				// downstream processor is running again before new source data arrives.
				ms.getProcessor().hasToPauseUntilWakeUp();
				sp.hasToPauseUntilWakeUp();
			};
		});
		
		Button startButton=new Button("RESUME");
		startButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				sp.wakeUp();
				ms.getProcessor().wakeUp();
			};
		});
		
		comp.setLayout(new FlowLayout());
		comp.add(stopButton);
		comp.add(startButton);
		
		Panel left=new Panel(){
			// The preferred width is fixed at 220 whatever width/3 is set below.
			public Dimension getPreferredSize(){
				return new Dimension(220,height);
			};
		};
		left.setLayout(new BorderLayout());
		left.add("Center",spn);
		left.add("South",comp);
		left.setSize(width/3,height);
		
		JSplitPane spl=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true,
													left,sp1){
			// Reporting the parent's size lets the parent's FlowLayout give the split pane the
			// whole area.
			public Dimension getPreferredSize(){
				return parent.getSize();
			};
		};
		spl.setDividerLocation(.33);
		spl.setBorder(null);
		
		parent.removeAll();
		parent.setLayout(new FlowLayout());
		parent.add(spl);
		// A proportional divider location is computed from the pane's current size, so it is set
		// again once the pane has been added to parent.
		spl.setDividerLocation(.33);
		sp1.doLayout();
		ms.open();
	};
	
	public static void testAll(Container parent,int width,int height){
		//Anzahl der Datenstroeme in der Gruppe

		int count=5;
		//Gesamtanzahl der betrachteten Datenstroeme
		int n = 4*count;
		int number_coeffs=100;
		int number_segs=4;
		//how many chunks do you want to handle at once?
		final int chunkCount = 8;
		
		// Here dampening is 1024 steps: 0.4^(1/1024) is about 0.99910.
		double decRa=Math.pow(0.4,1/((double)128*chunkCount));
		final int dampening=128*chunkCount;

		//FunktionsInitialisierung
		String[] name=new String[n];
		int[] noi=new int[n];
		boolean[] mined=new boolean[n];
		double[] min=new double[n];
		double[] max=new double[n];
		for(int kk=0;kk<n;kk++){
			name[kk]="Stream Nr."+kk;
			noi[kk]=dampening;
			mined[kk]=true;
			min[kk]=0;
			max[kk]=1;
		};
		Random r=new Random(227452747);
		final SyntheticRealIterators.FactoryFunction src = 
			new SyntheticRealIterators.FactoryFunction(2,n,128,r);
		final RealFunction f1=SyntheticRealIterators.
						sinus(128*chunkCount/4,40,0);
		final RealFunction f2=SyntheticRealIterators.
						sinus(128*chunkCount/4,40,Math.PI);
		final RealFunction f3=SyntheticRealIterators.
						sinus(128*chunkCount/4,40,Math.PI/2);
		final RealFunction f4=SyntheticRealIterators.
						sinus(128*chunkCount/4,40,3*Math.PI/2);
		final RealFunction w=SyntheticRealIterators.
        				linear(128*chunkCount,128*chunkCount*2,0,1);
		
		// With count 5, slots 0-9 alternate f1 and f2, and slots 10-19 alternate an f1/f3 blend
		// and an f2/f4 blend driven by the same weight w.
		for(int kk=0;kk<count;kk++){
			src.exchangeFunction(kk*2,f1);
			src.exchangeFunction(kk*2+1,f2);
			src.exchangeFunction(kk*2+2*count,
				new RealFunction(){
					public double eval(double x){
						double weight=w.eval(x);
						lastW = weight;
						return f1.eval(x)*weight+f3.eval(x)*(1-weight);
					};
				});
			src.exchangeFunction(kk*2+1+2*count,
				new RealFunction(){
					public double eval(double x){
						double weight=w.eval(x);
						return f2.eval(x)*weight+f4.eval(x)*(1-weight);
					};
				});
		};

		MultiSource ms= new MultiSource(src,n, 750,128);
		ms.setCloseMode(0);
		Blocker2 blocker=new Blocker2(n,1);
		for(int kk=0; kk<n; kk++){
			ms.subscribe(blocker,kk,kk);
			blocker.addSource(ms,kk);
		};
		BufferPipe bi=new BufferPipe(blocker,2,new ArrayQueue(),1,1);
		StrategyProcessor sp=new StrategyProcessor(
			new RoundRobinStrategy(new Controllable[]{bi}),0,2500);
		sp.start();
		
		//DFT
		DFTNormWeightedStreams dft=new DFTNormWeightedStreams(
												name,n,128,chunkCount,
												number_coeffs,decRa,blocker.getFloatPool());
		dft.addSource(bi,0);
		bi.subscribe(dft,0);
		//Zeitreihe

		int seriesWidth;
		// Width 1280 gives 750, 900 gives 550, and exactly 800 gives 330 because the checks are
		// strict.
		if(width>1024) 
			seriesWidth=750;
		else if(width>800) 
			seriesWidth = 550;
		else 
			seriesWidth=330;
		StreamVisualizer sli=new StreamVisualizer(name, dampening, seriesWidth , 70, 70);
		
		sli.addSource(bi,0);
		bi.subscribe(sli,0);
		ScrollPane sp1=sli.getScrollPane();
		
		//Cluster
		FuzzyStreamCluster fsc=new FuzzyStreamCluster(name,n, chunkCount, 
		number_coeffs, number_segs, 2,2,2,0);
		dft.subscribe(fsc,0);
		fsc.addSource(dft,0);
		fsc.setBufferPipe(bi);
		
		// The indices are 0, 1, 10 and 11 when count is 5: one pure f1, one pure f2 and the first
		// stream of each blend.
		SpecialOutput so=new SpecialOutput(
					new int[]{0,1,2*count,2*count+1},2*count);
		fsc.subscribe(so,0);
		so.addSource(fsc,0);

		ClusterVisualizer cln = new ClusterVisualizer(name,number_segs,true);
		fsc.subscribe(cln,0);
		cln.addSource(fsc,0);
		ScrollPane spn = cln.getScrollPane();
		
		//Verteilen der Panels
		Panel comp=new Panel();
		Button stopButton=new Button("PAUSE");
		stopButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				// Only the source processor is paused here; sp keeps running.
				ms.getProcessor().hasToPauseUntilWakeUp();
			};
		});
		
		Button startButton=new Button("RESUME");
		startButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				ms.getProcessor().wakeUp();
			};
		});
		
		comp.setLayout(new FlowLayout());
		comp.add(stopButton);
		comp.add(startButton);
		
		Panel left=new Panel(){
			public Dimension getPreferredSize(){
				return new Dimension(250,height);
			};
		};
		left.setLayout(new BorderLayout());
		left.add("Center",spn);
		left.add("South",comp);
		
		JSplitPane spl=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true,
													left,sp1);
		spl.setDividerLocation(.3);
		spl.setBorder(null);
		spl.setMinimumSize(new Dimension(20,20));
		spl.setOneTouchExpandable(false);
		spl.setContinuousLayout(false);
		
		// Unlike test, the parent is neither cleared nor given a new layout, so spl is added to
		// whatever parent already holds.
		parent.add(spl);
		spl.setDividerLocation(.3);
		sp1.doLayout();
		ms.open();
	};
}
