package unnamed;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field of the designer's views that can refuse characters as they are typed or pasted
 * (for example the characters a file name may not hold on this platform).
 */
public class DesignerTextField extends JTextField {

    private String invalidCharacters = "";

    public DesignerTextField() {
        super();
        setDocument(new PlainDocument() {
            public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
                if (str == null) {
                    return;
                }
                StringBuffer kept = new StringBuffer();
                for (int i = 0; i < str.length(); i++) {
                    if (invalidCharacters.indexOf(str.charAt(i)) < 0) {
                        kept.append(str.charAt(i));
                    }
                }
                super.insertString(offset, kept.toString(), a);
            }
        });
    }

    /** The characters the field refuses. */
    public void setInvalidCharacters(String characters) {
        invalidCharacters = characters == null ? "" : characters;
    }
}
