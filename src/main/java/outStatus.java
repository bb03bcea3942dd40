/**
 *  Methods that are implemented by the various classes
 */
public interface outStatus {
   /*
    * start transferring alarms
    */
    public void doStart();
  
   /*
    * print status
    * @param result execution result of an operation
    */
    public void printStatus(String status, boolean result);
    
}
