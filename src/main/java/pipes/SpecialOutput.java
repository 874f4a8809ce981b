package pipes;

import applications.pipes.FuzzyChange;

import clustering.FuzzyKMeansState;

import weka.core.Utils;

import xxl.core.pipes.sinks.AbstractSink;

public class SpecialOutput extends AbstractSink {
    
     protected int ind=0;
     protected int pos=0;
     protected int clIndex[];
     
     public SpecialOutput(int[] clIndex,int i){
         this.clIndex=clIndex;
         ind=i;
     }
     
     /**
      * Only port 0 is handled, and objects on other ports are ignored. pos counts the states
      * printed.
      */
     public void processObject( Object obj , int port ) throws IllegalArgumentException{
         if (port==0){
            FuzzyKMeansState state=(FuzzyKMeansState)obj;
            double cl[][]=state.fuzzyCluster;
            int maxIndex[]=new int[clIndex.length];

            // calculates maximums of current element/cluster assignment
            for (int i=0;i<clIndex.length;i++){
                 // Stream indices beyond the rows of fuzzyCluster fall back to i itself instead of
                 // reading a row of fuzzyCluster.
                 if (clIndex[i]<cl.length)
                     maxIndex[i]=Utils.maxIndex(cl[clIndex[i]]);
                 else
                     maxIndex[i]=i;
            }

            System.out.print(pos+"   "+FuzzyChange.lastW+"   "+state.clusterCount+"    ");

            // output of maximum values of specified clusters
            for (int i=0;i<clIndex.length;i++)
                 System.out.print(cl[ind][maxIndex[i]]+"  ");
            System.out.println();
            pos++;
         }
     }
}
