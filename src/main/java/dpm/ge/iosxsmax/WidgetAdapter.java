/*
 * Rows come from a list the adapter keeps by reference. Each row's view type is the item's own
 * type field, so onCreateViewHolder picks the layout and onBindViewHolder branches on that same
 * value. News pictures are fetched on AsyncTask's shared pool and handed back to the main thread
 * with View.post, and the image view's tag keeps a recycled row from showing an older item's
 * picture.
 */
package dpm.ge.iosxsmax;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The news widget: a header row (type 0) and one row per news item (type 1). A news row shows its
 * title and the picture at its address, loaded off the main thread; tapping it opens its page.
 */
public class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.RowHolder> {

    Context context;
    /**
     * The caller's list, not a copy; after changing it the caller must notify the adapter before
     * the list shows the change.
     */
    ArrayList<appItemsWidget> items;

    public WidgetAdapter(Context context, ArrayList<appItemsWidget> items) {
        this.context = context;
        this.items = items;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;
        /**
         * The drawable the layout gave the image view, kept so that a recycled news row can be
         * reset to it before its new picture loads.
         */
        Drawable placeholder;

        /**
         * The ids differ between the header and news layouts, which lets one holder class serve
         * both row types.
         */
        RowHolder(View itemView, int imageId, int textId) {
            super(itemView);
            image = itemView.findViewById(imageId);
            text = itemView.findViewById(textId);
            placeholder = image.getDrawable();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any value other than 0 gets the news layout in onCreateViewHolder and the news branch in
        // onBindViewHolder.
        return items.get(position).getType();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            return new RowHolder(inflater.inflate(R.layout.widget_header, parent, false), R.id.titeImg, R.id.tite);
        }
        return new RowHolder(inflater.inflate(R.layout.widget_news, parent, false), R.id.imgContent, R.id.content);
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        final appItemsWidget item = items.get(position);
        // Header rows return here, so they get no click listener and start no download; their
        // holders are never reused for news rows because the view types differ.
        if (item.getType() == 0) {
            holder.image.setImageDrawable(item.getTiteImg());
            holder.text.setText(item.getTite());
            return;
        }
        holder.text.setText(item.getContent());
        // Binding again replaces the listener, so a recycled row opens the page of the item it
        // shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrlId())));
            }
        });
        // The row may be bound to another item before the picture arrives: the tag tells.
        holder.image.setImageDrawable(holder.placeholder);
        // Each bind overwrites the tag. A download started for an earlier item then fails the
        // comparison in the posted runnable and is dropped. For example, a row bound to A and then
        // to B ignores A's picture even if it arrives after B's.
        holder.image.setTag(item.getImgContent());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Network and decoding run on a pool thread. Try-with-resources closes the stream
                // even when decoding throws, and any failure, including a malformed address, ends
                // in the catch below.
                try (InputStream in = new URL(item.getImgContent()).openStream()) {
                    // decodeStream returns null for data it cannot decode, and the check below
                    // skips a null bitmap.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views may only change on the main thread, so the bitmap is passed back
                    // through the image view's message queue.
                    holder.image.post(new Runnable() {
                        @Override
                        public void run() {
                            // The tag is compared on the main thread, where every bind sets it, so
                            // the check always sees the latest bind.
                            if (bitmap != null && item.getImgContent().equals(holder.image.getTag())) {
                                holder.image.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // The placeholder stays.
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
