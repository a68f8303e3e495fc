/*
 * Each run sends empty message 0 to AvidTreeWalker's handler and reposts
 * AvidTreeWalker.treeWalkerRunnable 100 ms later; a null handler ends the cycle.
 */
package com.aldevio.avid.library.elmelia;

final class TreeWalkerRunnable implements Runnable {

    TreeWalkerRunnable() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        if (AvidTreeWalker.treeWalkerHandler != null) {
            AvidTreeWalker.treeWalkerHandler.sendEmptyMessage(0);
            AvidTreeWalker.treeWalkerHandler.postDelayed(AvidTreeWalker.treeWalkerRunnable, 100L);
        }
    }
}
