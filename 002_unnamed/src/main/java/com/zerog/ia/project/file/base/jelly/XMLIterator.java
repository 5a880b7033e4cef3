/*
 * Walks an XML subtree in depth-first preorder, returning one element per next() call and never
 * leaving root. current holds the last element returned, and next caches a peeked element.
 * skipChildren makes the following step move past current's subtree instead of into it, and next()
 * clears both the cache and the flag.
 */
package com.zerog.ia.project.file.base.jelly;

import unnamed.XMLElement;

public class XMLIterator {

	private XMLElement root;
	
	private XMLElement current;
	
	private boolean skipChildren;
	
	private XMLElement marker;

	private XMLElement next;
	
	public XMLIterator(XMLElement root) {
		this(root, true);
	}
	
	/**
	 * With isProcessed true, current starts null, so the first element returned is root itself.
	 * With false, root counts as already returned and the walk starts at its first child.
	 */
	public XMLIterator(XMLElement root, boolean isProcessed) {
		this.root = root;
		
		if (!isProcessed) {
			current = root;
		}
	}
	
	public boolean hasNext() {
		return (peekNext() != null);
	}
	
	public XMLElement current() {
		return current;
	}
	
	public XMLElement peekNext() {
		if (next == null) {
			next = getNext(current, skipChildren);
			return next;
		}
		else
			return next;		
	}
	
	public void skipChildren() {
		// Call it before peeking: a next already cached by peekNext or hasNext is not recomputed,
		// though next() itself always honors the flag.
		skipChildren = true;
	}
	
	public XMLElement next() {	
		current = getNext(current, skipChildren);
		skipChildren = false;
		next = null;
		return current;
	}
	
	public void remove() {
		throw new UnsupportedOperationException("Remove operation is not supported.");
	}
	
	/**
	 * @param node
	 * @return the next node on the same level as node, otherwise null
	 */
	private XMLElement getNextSameLevel(XMLElement node) {
		if (node == root )
			return null;
		int index = node.getParent().getChildren().indexOf(node);
		if (index < node.getParent().getChildren().size() - 1)
			return (XMLElement)node.getParent().getChildren().get(index + 1);
		else
			return null;
	}
	
	/**
	 * Return the next element in Iterator. 
	 * @return node the next node in Iterator, otherwise null 
	 */
	private XMLElement getNext(XMLElement node, boolean skipChildren) {
		if (current == null) {
			return root;
		}
		if (current.isLeaf() || skipChildren) {
			XMLElement nextNode = getNextSameLevel(node);
			
			if (nextNode == null) {
				// Climbs through ancestors until one has a later sibling; reaching root without
				// finding one ends the walk with null.
				while ((nextNode == null) && (node != root)) {
					node = node.getParent();
					nextNode = getNextSameLevel(node);
				}
			}
			return nextNode;
		}
		else
			return (XMLElement)current.getChildren().get(0);
	}	

}
