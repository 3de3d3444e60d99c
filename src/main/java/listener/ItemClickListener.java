package listener;

import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * BRVAH's item click listener under the name the app uses; it adds nothing.
 */
public interface ItemClickListener extends OnItemClickListener {
}
