package com.zerog.ia.designer.customizers;

import javax.swing.JPanel;

/** The property panel shown while no action is selected. */
public class ANone extends JPanel {
}
