/*
 * Draws a tree model into an offscreen image and caches it until `renderImage` runs again.
 * `getImage` renders only when no image is cached. `renderImage` sizes the image from `size` and
 * derives row metrics from the font set by `setFont`. It then does one of two things: by default
 * it draws the whole tree as indented text with gray connector lines on white; under the black
 * theme it flattens node names into `headers` and draws them left to right, one per column.
 * `rowIndex`, `rowHeight` and `halfAscent` are set in `renderImage` and read by `drawTree` while
 * it recurses.
 */
package unnamed;

import com.zerog.ia.designer.InstallTreeCustomizer;
import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * Renders the header image of the install tree from a tree model.
 */
public class TreeHeaderImage {

    public HeaderTreeModel model;
    public Image image;
    /**
     * -1 means unset, so `renderImage` replaces it with the font height once; a value given
     * through `setRowHeight` is kept.
     */
    public int rowHeight = -1;
    public int halfAscent;
    /**
     * Next free row, reset to 0 on each render and advanced once per drawn node.
     */
    public int rowIndex;
    public Font font;
    private Component component;

    public Dimension size = new Dimension(200, 50);
    public ArrayList headers=new ArrayList();

    public TreeHeaderImage(Component component) {
        this.component = component;
    }

    /**
     * Sets the tree model the header is drawn from.
     *
     * @param model The model.
     */
    public void setModel(HeaderTreeModel model) {
        this.model = model;
    }

    /**
     * The argument is used to create the image, while the constructor's component goes to
     * `GfxUtil.prepare`. If rendering bails out, `image` stays null and the next call tries again.
     */
    public Image getImage(Component component) {
        if (this.image == null) {
            renderImage(component);
        }

        return this.image;
    }



    /**
     * Draws the tree header into a new image. Does nothing without a model.
     */
    public synchronized void renderImage(Component component) {
        if (model == null) {
            return;  // Safety first.
        }

        // Cleared first so that any early return below leaves no stale image behind.
        this.image = null;

        Image horizontalTreeHeader = component.createImage(size.width, size.height);

        // On Unix other than Mac OS X, use a compatible image unless we're headless.
        if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
            GraphicsEnvironment localGE = GraphicsEnvironment.getLocalGraphicsEnvironment();
            if (!GraphicsEnvironment.isHeadless()) {
                try {
                    GraphicsConfiguration inDeviceConfigI =
                            localGE.getDefaultScreenDevice().getDefaultConfiguration();
                    horizontalTreeHeader =
                            inDeviceConfigI.createCompatibleImage(size.width, size.height, Transparency.BITMASK);
                } catch (Exception e1) {
                    FlexeraLog.errorOut("Compatible tree header image could not be created.");
                }
            }
        }
        // Both creation paths can yield null (for example, AWT returns null from `createImage` for
        // a component that is not displayable); then nothing is drawn.
        if (horizontalTreeHeader == null) {
            return;
        }

        rowIndex = 0;
        FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(getFont());

        if (rowHeight == -1) {
            rowHeight = metrics.getHeight();
        }

        // Horizontal connector ticks sit `halfAscent` above a row's baseline, roughly at the
        // middle of the text.
        halfAscent = metrics.getAscent() / 2;

        Graphics g = horizontalTreeHeader.getGraphics();
        g.setFont(getFont());

        if(DesignerColorPalette.DESIGNER_THEME_BLACK){
            g.setColor(DesignerColorPalette.getTreeHeaderBGColor());
            g.fillRect(0, 0, size.width, size.height);
            // Draw tree columns
            g.setFont(DesignerColorPalette.getHeaderTwoFont());
            // A fresh list, so labels from a previous render are not drawn twice.
            headers=new ArrayList();
            collectHeaders(model.getRoot());
            drawHeaders(g,10); //10 = start x position
        }else{
            g.setColor(Color.white);
            g.fillRect(0, 0, size.width, size.height);
            g.setColor(Color.black);
            drawTree(g, 0, model.getRoot());
        }
        g.dispose();

        this.image = GfxUtil.prepare(horizontalTreeHeader, this.component);

    }//end renderImage



    /**
     * Walks each sibling chain in a loop and recurses into first children, giving every node its
     * own row with the baseline at (rowIndex+1)*rowHeight and x at level*5. For example, with
     * rowHeight 16, a level-2 node drawn as the third row (rowIndex 2) lands at x 10, y 48.
     */
    public void drawTree(Graphics g, int level, Object node) {
        int yLoc;
        while (node != null) {
            Object nextNode = model.getNextSibling(node);
            String name = model.getNodeName(node);
            g.setColor(Color.black);
            if (name != null) {
                g.drawString(name, (level * 5), (rowIndex + 1) * rowHeight);
            }
            // Keeps this node's own row, because the recursion into children below advances
            // `rowIndex`.
            yLoc = rowIndex;
            rowIndex++;
            Object child = model.getFirstChild(node);
            if (child != null) {
                // Indentation stops growing at level 4 (x 20); deeper nodes are drawn at that same
                // level.
                if (level < 4) {
                    drawTree(g, level + 1, child);
                } else {
                    drawTree(g, level, child);
                }
            }

            // EVERYTHING BELOW IS JUST TO DRAW LINES

            if (level > 0) {
                // Connectors sit at x = level*5-3. With a following sibling, the vertical line
                // runs from this row's top down past the whole subtree to reach that sibling.
                // Otherwise it stops at this node's tick. For example, at level 1 with yLoc 0,
                // rowHeight 16 and halfAscent 6, the tick runs from x 2 to x 4 at y 10.
                g.setColor(Color.gray);

                //test if there are other nodes on this level
                if(nextNode != null) {
                    //draw vertical line down to the current row
                    g.drawLine((level * 5 - 3), (yLoc * rowHeight) + 2, (level * 5 - 3), (rowIndex * rowHeight) + 2);
                    //draw horizontal line on same level
                    g.drawLine((level * 5 - 3), ((yLoc + 1) * rowHeight) - halfAscent, (level * 5 - 3 + 2), ((yLoc + 1) * rowHeight) - halfAscent);
                }else{
                    //don't close shape- ends shortly before
                    g.drawLine((level * 5 - 3), (yLoc * rowHeight) + 2, (level * 5 - 3), (((yLoc + 1) * rowHeight) - halfAscent));
                    g.drawLine((level * 5 - 3), ((yLoc + 1) * rowHeight) - halfAscent, (level * 5 - 3 + 2), ((yLoc + 1) * rowHeight) - halfAscent);
                }

            }

            node = nextNode;
        }
    }

    /**
     * Collects names depth first in pre-order, matching the row order of `drawTree`. A trimmed
     * name longer than 12 characters becomes its first 12 plus "..", 14 characters in all.
     */
    public void collectHeaders(Object node) {
        Object nextNode;
        String name;
        while (node != null) {
            nextNode = model.getNextSibling(node);
            //get node name
            name = model.getNodeName(node);
            if (name != null) {
                //shorten long names
                String trimmed;
                if (name.trim().length() > 12) {
                    trimmed = name.trim().substring(0, 12) + "..";
                } else {
                    trimmed = name;
                }

                trimmed=padLabel(trimmed,14);
                headers.add(trimmed);
            }
            //if a child exists, get them
            //do recursion to output the children tree
            Object child = model.getFirstChild(node);
            if (child != null) {
                collectHeaders(child);
            }

            node = nextNode;
        }
    }

    /**
     * Draws the collected header labels, one per column, starting at a fixed x position.
     */
    public void drawHeaders(Graphics g,int startX) {
        Graphics2D g2 = (Graphics2D) g;
        //turn on anti-aliasing (font hints)

        g2.setRenderingHints(ZGUtil.getRenderingHints());

        Iterator headerItr=headers.iterator();

        // Labels share a fixed baseline at y 15; they start at x 22 and advance by the column
        // width for each label.
        int textStartY=15;
        int startPosition=22;
        while (headerItr.hasNext()) {

            String text=headerItr.next().toString();
            g2.setColor(Color.WHITE);
            g2.setFont(DesignerColorPalette.getHeaderTwoFont());
            g2.drawString(text, startPosition, textStartY);

            startPosition=startPosition+InstallTreeCustomizer.getColumnWidth();
        }
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    public void setWidth(int w) {
        // Only zero is mapped to 1; any other value, negative included, is stored as given.
        if (w == 0) {
            size.width = 1;
        } else {
            size.width = w;
        }
    }

    public void setFont(Font displayFont) {
        this.font = displayFont;
    }

    public Font getFont() {
        return this.font;
    }


    public void setRowHeight(int displayRowHeight) {
        this.rowHeight = displayRowHeight;
    }

    /**
     * Shorter labels are centered in a wider field. With width 14, "A" is centered to 20 (9 spaces
     * left, 10 right), "ab" to 18 (8 on each side), and a 7-character label to 15. Labels of 14 or
     * more characters come back unchanged.
     */
    static public String padLabel(String s ,int width){
        if (s.length() == 1) {
            s = StringUtils.center(s, (width+(6)));
        } else if (s.length() <= 3) {
            s = StringUtils.center(s, (width+(4)));
        }else if (s.length() <= 7) {
            s = StringUtils.center(s, (width+(1)));
        } else{
            s  = StringUtils.center(s, width);
        }
        return s;
    }

}//End TreeHeaderImage
