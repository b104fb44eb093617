/*
 * A test helper. It sends every AsyncTask through one counted single-thread executor so a test can
 * wait until all background work has ended, and it builds and binds RecyclerView items without a
 * layout pass. start is launch followed by settle; hold lets a test freeze the background thread
 * to see the state before any task runs. The executor and counter are static and shared by all
 * tests in the JVM, so a task still running from one test is counted in the next.
 */
package dpm.ge.iosxsmax;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts MainActivity as Android does (create, start, resume, visible, window focus) and lets its
 * AsyncTasks end: they run one by one on a background thread that settle() waits for.
 */
final class Home {

    /**
     * A single thread runs tasks one at a time in queue order, so a task from hold() blocks every
     * task queued after it.
     */
    private static final ExecutorService THREAD = Executors.newSingleThreadExecutor();
    /**
     * Goes up when a task is queued and down after it ends, even if it throws, so zero means
     * nothing is queued or running.
     */
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final Executor BACKGROUND = task -> {
        // The count rises before the task is handed over, so settle can never see zero between
        // queueing and start.
        PENDING.incrementAndGet();
        THREAD.execute(() -> {
            try {
                task.run();
            } finally {
                PENDING.decrementAndGet();
            }
        });
    };

    static ActivityController<MainActivity> start() throws InterruptedException {
        ActivityController<MainActivity> controller = launch();
        settle();
        return controller;
    }

    /** The start without waiting for the background tasks. */
    static ActivityController<MainActivity> launch() {
        // Clears the process-wide flag so every start behaves like a first start and may start the
        // service again.
        constant.isRun = false;
        // Must come before the activity is built, so the tasks it starts during setup use the
        // counted executor.
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
        // setup runs create, start, postCreate, resume and visible; window focus is added
        // afterwards as its own step.
        return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
    }

    /** Keeps the background thread busy, so tasks queue behind it, until the latch is counted down. */
    static CountDownLatch hold() {
        CountDownLatch latch = new CountDownLatch(1);
        // Queued through BACKGROUND, so it is counted, and settle also waits for it until the
        // latch is released.
        BACKGROUND.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException ignored) {
            }
        });
        return latch;
    }

    /** Waits until no background task is left, running on the main looper what they post. */
    static void settle() throws InterruptedException {
        // Loops because a task can post work to the main looper that queues more tasks. For
        // example, task A posts a callback that queues B: the first idle runs the callback,
        // PENDING is 1 again, and the second pass waits for B.
        do {
            while (PENDING.get() > 0) {
                // Polls without idling the main looper, so whatever the tasks post waits until the
                // idle below.
                Thread.sleep(5);
            }
            shadowOf(getMainLooper()).idle();
        } while (PENDING.get() > 0);
    }

    /** The item at position as the list's own adapter makes and binds it. */
    @SuppressWarnings("unchecked")
    static View item(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Calls the adapter directly, with no layout pass, so the view is not attached to the
        // list, and any position works, including ones off screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts shown in a view and its children, in order. */
    static List<String> texts(View view) {
        // Walks depth-first in child order; views that are neither TextViews nor ViewGroups add
        // nothing.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
