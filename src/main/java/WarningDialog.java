/*
 * Shows a fixed-size, non-resizable dialog holding a read-only, vertically scrolling text area
 * above a single OK button labelled from the WarningDialog bundle. It is created modeless. setText
 * replaces the whole message, and pressing OK disposes the dialog through this object's own
 * actionPerformed.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class WarningDialog extends Dialog implements ActionListener {
  
  static ResourceBundle bundle_w = ResourceBundle.getBundle("WarningDialog");
  
  private TextArea content;
  
  public WarningDialog(JFrame par, String title) {
  	
    super(par, title);
    
    setSize(350, 200);
    setResizable(false);
    
    Panel p1 = new Panel();
    Button ok = new Button(bundle_w.getString("OK"));
  		
    ok.addActionListener(this);
    p1.add(ok);
    					
    Panel p2 = new Panel();
    content = new TextArea("", 7, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
    content.setEditable(false);
    		
    p2.add(content);
    		
    add(p1, BorderLayout.SOUTH);  		
    add(p2, BorderLayout.CENTER);
    	
  }
  
  public void actionPerformed(ActionEvent e) {
    dispose();
  }
  
  void setText(String text) {
    content.setText(text);
  }
}
