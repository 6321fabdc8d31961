/*
 * Shows panel names one per line in a read-only text area and tracks one selected line as its text
 * plus start and end offsets. A single left click runs the text area's select-line editor action
 * and records the resulting selection. Callers rebuild the text with updateList, which keeps the
 * stored selection only if the same name is still present. updateListUp and updateListDown instead
 * shift the stored offsets past one neighbouring line, so the selection follows an entry moved up
 * or down. getSelectedLine returns the last recorded text.
 */
package esac.archive.cfa.cl.ui.view.panel.search;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIConfig;
import esac.archive.cfa.cl.ui.controller.UICfaConfig;
import esac.archive.cfa.cl.ui.helper.CfaUtils;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedHashSet;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;

public class TextAreaSelectLine extends JPanel implements MouseListener {
    

	private static final long serialVersionUID = 6993883788776183914L;
	/**
	 * The CellConstraints constraints
	 */
	protected CellConstraints cc = new CellConstraints();
	
	private JTextArea textArea;
	private Action selectLine;
	private String selectedLine;
	private int selectionStart;
	private int selectionEnd;
	
	/**
	 * Colour set from the shared configuration; only its getPyjamas1 colour is used here, as the
	 * text area background.
	 */
	UIConfig.ColorsArchiveModel colors = UICfaConfig.INSTANCE.getColorsArchive();

    public TextAreaSelectLine() {
    	// A single growing column and a single growing row hold the scroll pane.
    	FormLayout layout = new FormLayout("fill:pref:grow","pref:grow");
    	setLayout(layout);

        textArea = new JTextArea(8, 30);
        textArea.setEditable(false);
        textArea.setBackground(colors.getPyjamas1());
        Border blackline = BorderFactory.createLineBorder(Color.black);
        textArea.setBorder(	BorderFactory.createTitledBorder(blackline, "Panels"));
        textArea.addMouseListener(this);
        
        JScrollPane scrollPane = new JScrollPane(textArea);
        add(scrollPane, cc.xy(1,1));

        // The action is looked up by name among the text area's built-in actions and kept for
        // mouseClicked.
        selectLine = getAction("select-line");

    }

	private Action getAction(String name) {
        Action action = null;

        //  Find the action from one of the defined Actions

        Action[] actions = this.textArea.getActions();

        // Returns the first action whose NAME value equals the given name, or null if none
        // matches. An action with no NAME value would fail on toString.
        for (int i = 0; i < actions.length; i++) {
            if (name.equals(actions[i].getValue(Action.NAME).toString())) {
            	CfaUtils.getLogger().debug("Action: "+name);
                action = actions[i];
                break;
            }
        }
        
	return action;

    }

	public void mouseClicked(MouseEvent e) {

		// Only a single left click updates the selection; double clicks and other buttons leave
		// the stored line unchanged.
		if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount()==1) {

			selectLine.actionPerformed(null);
			selectionStart = textArea.getSelectionStart();
			selectionEnd = textArea.getSelectionEnd();
			selectedLine = textArea.getSelectedText();
		}
	}
	
    
	public void addLine(String line) {
		// Every line ends with a newline, which the offset arithmetic in the update methods counts
		// as one character.
		textArea.append(line+"\n");
	}
	
	public void updateListUp(LinkedHashSet<String> panelsList, int selectedLineLength, int anotherLineLength) throws BadLocationException{
		
	    textArea.setText("");
	    for(String panel:panelsList){
	    	
	    	textArea.append(panel+"\n");
	    }
	    // When the line moves up, it now starts where the line above started. With an old start of
	    // 10 and a line above of length 5, the new start is 10 - 5 - 1 = 4, where the 1 is that
	    // line's newline. getText throws BadLocationException if the range falls outside the new
	    // text.
	    selectionStart = selectionStart-anotherLineLength-1;
	    selectionEnd = selectionStart+selectedLineLength;
	    textArea.setSelectionStart(selectionStart);
	    textArea.setSelectionEnd(selectionEnd);
	    selectedLine = textArea.getText(selectionStart, selectedLineLength);	    
		
	}
	
	
	public void updateListDown(LinkedHashSet<String> panelsList, int selectedLineLength, int anotherLineLength) throws BadLocationException{
		
	    textArea.setText("");
	    for(String panel:panelsList){
	    	
	    	textArea.append(panel+"\n");
	    }
	    // When the line moves down, the start grows by the length of the line that moved above it
	    // plus its newline. An old start of 4 and a line of length 5 give 4 + 5 + 1 = 10.
	    selectionStart = selectionStart+anotherLineLength+1;
	    selectionEnd = selectionStart+selectedLineLength;
	    textArea.setSelectionStart(selectionStart);
	    textArea.setSelectionEnd(selectionEnd);
	    selectedLine = textArea.getText(selectionStart, selectedLineLength);	    
		
	}
	
	
	/**
	 * The stored selection follows the selected line, or is dropped when that line is gone.
	 */
	public void updateList(LinkedHashSet<String> panelsList) {
		
	    textArea.setText("");
	    // The previous selection survives only if the same name appears in the new list. A
	    // LinkedHashSet holds no duplicates, so at most one entry can match, and a null previous
	    // selection matches none.
	    String line = selectedLine;
	    selectedLine = null;
	    for(String panel:panelsList){
	    	if (panel.equals(line)) {
	    		selectedLine = line;
	    		// The start is the text length before appending. For the names A then BC with BC
	    		// selected, start is 2 and end is 4. Only the stored offsets change; the text
	    		// area's own highlight is not set here.
	    		selectionStart = textArea.getText().length();
	    		selectionEnd = selectionStart + line.length();
	    	}
	    	textArea.append(panel+"\n");
	    }
		
	}
	
	public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void  mouseExited(MouseEvent e){}

    public String getSelectedLine(){
    	return selectedLine;
    }
    /**
     * Opens a frame holding an empty instance of the component.
     */
    public static void main(String s[]) {
        JFrame frame = new JFrame();
        frame.add(new TextAreaSelectLine());
        frame.pack();
        frame.setVisible(true);
    }
	
}
