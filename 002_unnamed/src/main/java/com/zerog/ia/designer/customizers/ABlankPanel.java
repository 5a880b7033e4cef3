package com.zerog.ia.designer.customizers;

import java.beans.Customizer;

import javax.swing.JPanel;

/** The empty customizer shown for a bean that has none of its own. */
public class ABlankPanel extends JPanel implements Customizer {

    public void setObject(Object bean) {
    }
}
