/*
 * Sink that keeps a sliding window of the last length values per stream and plots each as a
 * polyline scaled into its own row. processObject shifts old values left and appends the tail of
 * each block row, while draw reads the window on the AWT thread; both are synchronized so a paint
 * never sees a half-shifted window.
 */
package pipes;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.ScrollPane;

import xxl.core.pipes.sinks.AbstractSink;

/**
 * Zeichnet die letzten length Werte jedes Stroms als Linie in einer eigenen Zeile, den Namen
 * links davon.
 */
public class StreamVisualizer extends AbstractSink<float[][]> {

	protected String[] names;
	protected int length;
	protected int width;
	protected int rowHeight;
	protected int labelWidth;
	protected float[][] values;
	protected Canvas canvas=new Canvas(){
		public void paint(Graphics g){
			draw(g);
		}
	};

	public StreamVisualizer(String[] names,int length,int width,int rowHeight,int labelWidth){
		this.names=names;
		this.length=length;
		this.width=width;
		this.rowHeight=rowHeight;
		this.labelWidth=labelWidth;
		values=new float[names.length][length];
		canvas.setPreferredSize(new Dimension(labelWidth+width,names.length*rowHeight));
	}

	public synchronized void processObject(float[][] block,int port){
		for(int i=0;i<values.length;i++){
			// Only the last length values of a block are kept: with length 100 and a block of 30,
			// 70 old values move to the front and the 30 new ones fill the end.
			int l=Math.min(block[i].length,length);
			System.arraycopy(values[i],l,values[i],0,length-l);
			System.arraycopy(block[i],block[i].length-l,values[i],length-l,l);
		}
		canvas.repaint();
	}

	protected synchronized void draw(Graphics g){
		int[] xs=new int[length];
		int[] ys=new int[length];
		for(int i=0;i<values.length;i++){
			float min=Float.MAX_VALUE,max=-Float.MAX_VALUE;
			for(float v:values[i]){
				min=Math.min(min,v);
				max=Math.max(max,v);
			}
			for(int t=0;t<length;t++){
				// The long product keeps t*width from overflowing int.
				xs[t]=labelWidth+(int)((long)t*width/length);
				// Each row is scaled to its own minimum and maximum, so rows of different range
				// fill the same height; the 1e-6 floor avoids dividing by zero for a flat row,
				// which then lies at the bottom.
				ys[t]=(i+1)*rowHeight-2-(int)((values[i][t]-min)*(rowHeight-4)/Math.max(max-min,1e-6f));
			}
			g.setColor(Color.black);
			g.drawString(names[i],2,i*rowHeight+rowHeight/2);
			g.setColor(Color.blue);
			g.drawPolyline(xs,ys,length);
		}
	}

	public ScrollPane getScrollPane(){
		ScrollPane sp=new ScrollPane();
		sp.add(canvas);
		return sp;
	}
}
