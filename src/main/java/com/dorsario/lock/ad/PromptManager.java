/*
 * Holds one process-wide FIFO queue of GenericBean prompts as an enum singleton. Enqueue adds to
 * the tail. Dequeue removes the head, or returns null when the queue is empty.
 */
package com.dorsario.lock.ad;

import com.dorsario.lock.ad.bean.GenericBean;

import java.util.concurrent.LinkedBlockingQueue;

public enum PromptManager {

    INSTANCE;

    private LinkedBlockingQueue<GenericBean> promptBoxes = new LinkedBlockingQueue<>();

    public <T> void enqueuePrompt(GenericBean<T> o) {
        // The queue has no capacity bound, so offer only fails on a null bean, which throws.
        promptBoxes.offer(o);
    }

    public <T> GenericBean<T> dequeuePrompt() {
        return promptBoxes.poll();
    }

    public void showPromptWindow() {
        GenericBean bean = dequeuePrompt();
    }
}
