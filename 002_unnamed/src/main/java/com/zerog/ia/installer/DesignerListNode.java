package com.zerog.ia.installer;

/** An install piece the designer lists under its parent (a dependency of a component) instead of showing it as a tree node. */
public interface DesignerListNode {
}
