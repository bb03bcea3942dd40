/**
 * Copies the argument array and answers queries for flags written as a dash plus a name. getOpt
 * also fills the shared paraBuff with the values that follow the first matching flag, up to the
 * next dash-prefixed argument, so getParas must be read right after a getOpt that returned true.
 */
public class Opt {
       String arg[];
       public    String paraBuff[];
       public Opt (String t[]) {
	      arg=new String[t.length];
	      for (int i=0;i<arg.length;i++)
		     arg[i]=t[i];
       }
       boolean getOpt(String toFind){
	      String target="-"+toFind;
	      int i,j;
	      for (i=0;i<arg.length;i++)
		     if (arg[i].equals(target)) break;
	      if (i<arg.length) {
		     if (i==arg.length-1) { paraBuff=null ; return true;}
		     else
		     {
			    for (j=i+1;j<arg.length;j++)
				   if (arg[j].startsWith("-")) {
					  break;
				   }
			    if (j==i+1) { paraBuff=null; return true; }
			    // For ["-f","a","b","-u"] and "f", i is 0 and j stops at 3, giving 3-0-1 = 2
			    // values.
			    paraBuff=new String [j-i-1];
			    for (int k=0;k < j-i-1;k++)
				   paraBuff[k]=arg[i+1+k];
			    return true;
		     }
	      }
	      return false;
       }
       String[] getParas() { return paraBuff; }
       boolean hasOpt(String toFind){
	      String target="-"+toFind;
	      int i;
	      for (i=0;i<arg.length;i++)
		     if (arg[i].equals(target)) break;
	      if (i<arg.length) return true;
	      else return false;
       }
       int length() { return arg.length; }
       void print() {
	      for (int i=0;i<arg.length;i++)
		     System.out.println(arg[i]);
       }
}
