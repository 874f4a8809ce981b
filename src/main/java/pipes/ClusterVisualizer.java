/*
 * Sink that keeps the latest clustering state and paints it: a header of cluster labels, then one
 * row per stream with a bar per cluster whose height is that stream's membership degree.
 * processObject only swaps the volatile state and requests a repaint, so drawing runs on the AWT
 * thread from whichever state is current; in non-fuzzy mode only the cluster with the highest
 * degree gets a bar.
 */
package pipes;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.ScrollPane;

import clustering.FuzzyKMeansState;

import weka.core.Utils;

import xxl.core.pipes.sinks.AbstractSink;

/**
 * Zeigt fuer jeden Strom seinen Zugehoerigkeitsgrad zu jedem aktuellen Cluster als Balken;
 * nicht fuzzy nur den hoechsten.
 */
public class ClusterVisualizer extends AbstractSink<FuzzyKMeansState> {

	static final int ROW=20;
	static final int LABEL=90;
	/**
	 * Pixel layout: 20 px per row, 90 px for names, 40 px per cluster column.
	 */
	static final int CELL=40;

	protected String[] names;
	protected int maxClusters;
	protected boolean fuzzy;
	protected volatile FuzzyKMeansState state;
	protected Canvas canvas=new Canvas(){
		public void paint(Graphics g){
			draw(g);
		}
	};

	public ClusterVisualizer(String[] names,int maxClusters,boolean fuzzy){
		this.names=names;
		this.maxClusters=maxClusters;
		this.fuzzy=fuzzy;
		canvas.setPreferredSize(new Dimension(LABEL+maxClusters*CELL,(names.length+1)*ROW));
	}

	public void processObject(FuzzyKMeansState state,int port){
		this.state=state;
		canvas.repaint();
	}

	protected void draw(Graphics g){
		FuzzyKMeansState s=state;
		if(s==null)
			return;
		for(int c=0;c<s.clusterCount;c++){
			g.setColor(Color.black);
			g.drawString("C"+(c+1),LABEL+c*CELL,ROW-5);
		}
		for(int i=0;i<names.length;i++){
			g.setColor(Color.black);
			g.drawString(names[i],2,(i+2)*ROW-5);
			int highest=Utils.maxIndex(s.fuzzyCluster[i]);
			for(int c=0;c<s.clusterCount;c++)
				if(fuzzy || c==highest){
					// Degree 1.0 gives a 16 px bar in a 20 px row, 0.5 gives 8 px, growing upward
					// from 2 px above the row's bottom.
					int h=(int)(s.fuzzyCluster[i][c]*(ROW-4));
					// The hue depends on the cluster index over maxClusters, so a cluster keeps
					// its colour when the count changes; with 4, cluster 1 has hue 0.25.
					g.setColor(Color.getHSBColor(c/(float)maxClusters,0.8f,0.9f));
					g.fillRect(LABEL+c*CELL,(i+2)*ROW-2-h,CELL-6,h);
				}
		}
	}

	public ScrollPane getScrollPane(){
		ScrollPane sp=new ScrollPane();
		sp.add(canvas);
		return sp;
	}
}
