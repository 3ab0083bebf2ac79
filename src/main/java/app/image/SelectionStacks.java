/*
 * Keeps an undo stack and a redo stack of EditAction as public fields. This class never pushes or
 * pops them itself. Its methods report whether undo or redo is possible and whether any action on
 * the undo stack is flagged or locked. Only the undo stack is checked for flags and locks.
 */
package app.image;

import java.util.Collection;
import java.util.Iterator;
import java.util.Stack;

import items.EditAction;

public final class SelectionStacks {
    public final Stack<EditAction> undoStack = new Stack<>();
    public final Stack<EditAction> redoStack = new Stack<>();

    /**
     * Walks the undo stack from oldest to newest and returns true at the first flagged action; an
     * empty stack gives false.
     */
    public final boolean hasAnyFlagged() {
        Stack stack = this.undoStack;
        if (stack instanceof Collection && stack.isEmpty()) {
            return false;
        }
        Iterator iterator = stack.iterator();
        while (iterator.hasNext()) {
            if (((EditAction) iterator.next()).flagged) {
                return true;
            }
        }
        return false;
    }

    public final boolean canUndo() {
        return !undoStack.isEmpty();
    }

    /** The view model asks for undo under this name. */
    public final boolean hasHistory() {
        return canUndo();
    }

    public final boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /** The erase reads the undo stack under this name. */
    public final Stack<EditAction> getItems() {
        // The live undo stack is returned, not a copy, so the caller's pushes and pops change undo
        // state.
        return undoStack;
    }

    /**
     * Same scan as hasAnyFlagged, but it looks for locked actions; actions on the redo stack are
     * ignored.
     */
    public final boolean hasAnyLocked() {
        Stack stack = this.undoStack;
        if (stack instanceof Collection && stack.isEmpty()) {
            return false;
        }
        Iterator iterator = stack.iterator();
        while (iterator.hasNext()) {
            if (((EditAction) iterator.next()).locked) {
                return true;
            }
        }
        return false;
    }
}
