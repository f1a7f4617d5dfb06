/*
 * Wraps an Android Handler so that queued work doesn't keep its owner alive. Each posted Runnable
 * is wrapped in a WeakRunnable that holds only weak references. The strong reference lives in a
 * ChainedRef node linked after the head sentinel, so the runnable survives until it runs, is
 * removed, or the WeakHandler itself becomes unreachable. Messages go straight to ExecHandler,
 * which reaches the callback through a weak reference while this object holds the strong one. All
 * list changes share one ReentrantLock.
 */
package com.calsalio.cbeauty.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 一个 Handler Class 静态实例，保存了对其外部Class实例的弱引用
 * 可以防止 Handler 和 message、callback 互相持有导致 Activity 内存泄漏问题
 */
public class WeakHandler {
  private final ExecHandler handler;
  /**
   * Shared by the head and every node. It is reentrant because removeRunnable holds it while
   * calling remove, which locks it again.
   */
  private Lock lock = new ReentrantLock();
  /**
   * Sentinel with a null runnable that is never run. New nodes are inserted right after it.
   */
  final ChainedRef head = new ChainedRef(lock, null);
  /**
   * Strong reference that keeps the callback alive while this WeakHandler is reachable, since
   * ExecHandler holds it only weakly.
   */
  private final Handler.Callback callback;

  /**
   * Default constructor contains no reference to outer class
   */
  public WeakHandler() {
    callback = null;
    // A Handler built without a Looper binds to the calling thread's Looper and throws
    // RuntimeException if that thread has none.
    handler = new ExecHandler();
  }

  /**
   * Constructor contains reference to outer class
   * <p/>
   * instance = new WeakHandler(this)
   *
   * @param callback reference to outer class
   */
  public WeakHandler(@Nullable Handler.Callback callback) {
    this.callback = callback;
    handler = new ExecHandler(new WeakReference<>(callback));
  }

  /**
   * 对于线程间通信的时候，默认是向当前线程拥有的消息队列传递数据，所以当前线程必定要有相应的消息队列，不然将无法传递数据
   *
   * @param looper 切换至其他线程的消息队列 比如主线程 Looper.getMainLooper()
   */
  public WeakHandler(@NonNull Looper looper) {
    callback = null;
    handler = new ExecHandler(looper);
  }

  public WeakHandler(@NonNull Looper looper, @NonNull Handler.Callback callback) {
    this.callback = callback;
    this.handler = new ExecHandler(looper, new WeakReference<>(callback));
  }


  public final boolean post(@NonNull final Runnable r) {
    // The queue receives the WeakRunnable, not r, so a post can only be cancelled through
    // removeCallbacks here, which maps r back to its wrapper.
    return handler.post(wrapRunnable(r));
  }

  public final boolean postAtTime(@NonNull final Runnable r, final long uptimeMillis) {
    return handler.postAtTime(wrapRunnable(r), uptimeMillis);
  }

  public final boolean postAtTimeWithToken(Runnable r, Object token, long uptimeMillis) {
    return handler.postAtTime(wrapRunnable(r), token, uptimeMillis);
  }

  public final boolean postDelayed(Runnable r, long delayMillis) {
    return handler.postDelayed(wrapRunnable(r), delayMillis);
  }

  public final boolean postAtFrontOfQueue(Runnable r) {
    return handler.postAtFrontOfQueue(wrapRunnable(r));
  }

  public final void removeCallbacks(Runnable r) {
    // Finds the wrapper by identity of r and unlinks it. If r was posted twice, only the most
    // recent node is found, and only that wrapper leaves the queue.
    final WeakRunnable runnable = head.removeRunnable(r);
    if (runnable != null) {
      handler.removeCallbacks(runnable);
    }
  }

  public final void removeCallbacksWithToken(Runnable r, Object token) {
    final WeakRunnable runnable = head.removeRunnable(r);
    if (runnable != null) {
      handler.removeCallbacks(runnable, token);
    }
  }

  /**
   * Messages are not wrapped and are delivered to ExecHandler.handleMessage.
   */
  public final boolean sendMessage(Message msg) {
    return handler.sendMessage(msg);
  }

  public final boolean sendEmptyMessage(int what) {
    return handler.sendEmptyMessage(what);
  }

  public final Message obtainMessageWhat(int what) {
    return handler.obtainMessage(what);
  }

  public final Message obtainMessage() {
    return handler.obtainMessage();
  }

  public final Message obtainMessageWithArgs(int what, int arg0, int arg1) {
    return handler.obtainMessage(what, arg0, arg1);
  }

  public final Message obtainMessageWithObject(int what, Object object) {
    return handler.obtainMessage(what, object);
  }


  public final Message obtainMessageWithArgsAndObject(int what, int arg0, int arg1,
                                                      Object object) {
    return handler.obtainMessage(what, arg0, arg1, object);
  }

  public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
    return handler.sendEmptyMessageDelayed(what, delayMillis);
  }

  public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
    return handler.sendEmptyMessageAtTime(what, uptimeMillis);
  }

  public final boolean sendMessageDelayed(Message msg, long delayMillis) {
    return handler.sendMessageDelayed(msg, delayMillis);
  }

  public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
    return handler.sendMessageAtTime(msg, uptimeMillis);
  }

  public final boolean sendMessageAtFrontOfQueue(Message msg) {
    return handler.sendMessageAtFrontOfQueue(msg);
  }

  public final void removeMessages(int what) {
    handler.removeMessages(what);
  }

  public final void removeMessagesWithToken(int what, Object object) {
    handler.removeMessages(what, object);
  }

  public final void removeCallbacksAndMessages(Object contract) {
    handler.removeCallbacksAndMessages(contract);
  }

  public final boolean hasMessages(int what) {
    return handler.hasMessages(what);
  }

  public final boolean hasMessagesWithToken(int what, Object object) {
    return handler.hasMessages(what, object);
  }

  public final Looper getLooper() {
    return handler.getLooper();
  }

  /**
   * Creates a node that holds r strongly, links it after head, and returns its weak wrapper for
   * the queue. A null r throws NullPointerException before anything is linked.
   */
  private WeakRunnable wrapRunnable(@NonNull Runnable r) {
    if (r == null) {
      throw new NullPointerException("Runnable can't be null");
    } else {
      final ChainedRef hardRef = new ChainedRef(lock, r);
      head.insert(hardRef);
      return hardRef.weakRunnable;
    }
  }

  /**
   * Doubly linked node that holds a posted Runnable strongly, together with the WeakRunnable that
   * the queue holds.
   */
  static class ChainedRef {
    @Nullable
    ChainedRef next;
    @Nullable
    ChainedRef previous;
    @NonNull
    final Runnable runnable;
    @NonNull
    final WeakRunnable weakRunnable;
    @NonNull
    Lock lock;


    public ChainedRef(@NonNull Lock lock, @NonNull Runnable r) {
      this.runnable = r;
      this.lock = lock;
      this.weakRunnable = new WeakRunnable(new WeakReference<>(runnable),
          new WeakReference<>(this));
    }

    /**
     * Unlinks this node and returns its wrapper. On a node already unlinked, both links are null,
     * so a second call changes nothing.
     */
    public WeakRunnable remove() {
      lock.lock();
      try {
        if (previous != null) {
          previous.next = next;
        }
        if (next != null) {
          next.previous = previous;
        }
        previous = null;
        next = null;
        return weakRunnable;
      } finally {
        lock.unlock();
      }
    }

    /**
     * Links candidate directly after this node. Example: head ↔ A becomes head ↔ B ↔ A after
     * inserting B.
     */
    public void insert(@NonNull ChainedRef candidate) {
      lock.lock();
      try {
        if (next != null) {
          next.previous = candidate;
        }
        candidate.next = next;
        next = candidate;
        candidate.previous = this;
      } finally {
        lock.unlock();
      }
    }

    /**
     * Walks from the node after this one, compares by identity and removes the first match.
     * Returns null when r is not pending.
     */
    @Nullable
    public WeakRunnable removeRunnable(Runnable r) {
      lock.lock();
      try {
        ChainedRef curr = this.next;
        while (curr != null) {
          if (curr.runnable == r) {
            return curr.remove();
          }
          curr = curr.next;
        }
        return null;
      } finally {
        lock.unlock();
      }
    }
  }

  /**
   * What the Handler queue actually holds: weak references to the runnable and its node, so a
   * pending post pins neither of them.
   */
  static class WeakRunnable implements Runnable {
    private final WeakReference<Runnable> reference;
    private final WeakReference<ChainedRef> hardRef;

    WeakRunnable(WeakReference<Runnable> reference, WeakReference<ChainedRef> hardRef) {
      this.reference = reference;
      this.hardRef = hardRef;
    }

    @Override
    public void run() {
      // Removes its node before running, so the list tracks only pending work. If the runnable has
      // already been collected, nothing runs.
      final Runnable r = this.reference.get();
      final ChainedRef actualRef = this.hardRef.get();
      if (actualRef != null) {
        actualRef.remove();
      }
      if (r != null) {
        r.run();
      }
    }
  }

  /**
   * Static, so it holds no reference to WeakHandler.
   */
  private static class ExecHandler extends Handler {
    private final WeakReference<Callback> callbackRef;

    ExecHandler() {
      super();
      this.callbackRef = null;
    }

    ExecHandler(WeakReference<Callback> callbackRef) {
      super();
      this.callbackRef = callbackRef;
    }

    ExecHandler(Looper looper) {
      super(looper);
      this.callbackRef = null;
    }

    ExecHandler(Looper looper, WeakReference<Callback> callbackRef) {
      super(looper);
      this.callbackRef = callbackRef;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
      // With no callback, or one that has already been collected, the message is dropped.
      if (callbackRef != null) {
        Callback callback = callbackRef.get();
        if (callback != null) {
          callback.handleMessage(msg);
        }
      }
    }
  }
}
