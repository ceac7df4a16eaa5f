package in.alvonix.b;

import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;

/**
 * The work queue of ImageLoader2's pool: last in, first out, so the load asked for most recently
 * (the view now on screen) runs next, as the app's universal-image-loader is set up (LIFO).
 */
public class TaskQueue<E> extends LIFOLinkedBlockingDeque<E> {
}
