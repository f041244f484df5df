/*
 * Subclasses implement execute. enqueue hands the job to one shared single thread, so jobs run one
 * at a time in the order they were submitted. run gives each job a fresh MessageDao and closes it
 * when execute returns or throws.
 */
package com.norrovel.dating.message.im.Task;

import com.norrovel.dating.message.db.MessageDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A chat job run in order on the one chat task thread, with a message store opened (and closed)
 * on that thread.
 */
public abstract class IMCommonTask implements Runnable {

    private static final ExecutorService TASK_THREAD = Executors.newSingleThreadExecutor();

    public abstract void execute(MessageDao messageDao);

    public void enqueue() {
        // submit keeps any exception from execute inside the returned Future, and that Future is
        // not kept here.
        TASK_THREAD.submit(this);
    }

    @Override
    public void run() {
        MessageDao messageDao = new MessageDao();
        try {
            execute(messageDao);
        } finally {
            messageDao.closeRealm();
        }
    }
}
