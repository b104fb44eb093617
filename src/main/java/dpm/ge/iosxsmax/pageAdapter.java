/*
 * Every bind rebuilds a page: the GridLayout from page_apps loses its old tiles, then gets one
 * app_tile view for each matching item. Tiles come from the static MainActivity.ItemsArray, not
 * from this adapter's list, so that array must be filled before pages are bound, and a change to
 * it shows only after a rebind. The adapter's own list supplies just the page count and the page
 * number for each position.
 */
package dpm.ge.iosxsmax;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One item per page of the app grid, each as wide as the pager. A page shows the tiles of
 * MainActivity.ItemsArray that stand on it, four to a row; tapping a tile starts its app.
 */
public class pageAdapter extends RecyclerView.Adapter<pageAdapter.PageHolder> {

    Context context;
    /**
     * Position i shows the tiles whose pageName equals pages.get(i).getName(), so a page number
     * need not match its position.
     */
    ArrayList<appPages> pages;

    public pageAdapter(Context context, ArrayList<appPages> pages) {
        this.context = context;
        this.pages = pages;
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(context).inflate(R.layout.page_apps, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        GridLayout grid = (GridLayout) holder.itemView;
        // A recycled page still holds the tiles of the page it last showed, so they are cleared
        // before any are added.
        grid.removeAllViews();
        int page = pages.get(position).getName();
        // Every bind scans all items, and tiles on a page keep the order they have in ItemsArray.
        for (final appItems item : MainActivity.ItemsArray) {
            if (item.getPageName() != page) {
                continue;
            }
            // Inflating against grid without attaching gives the tile GridLayout's layout params;
            // grid.addView below attaches it.
            View tile = LayoutInflater.from(context).inflate(R.layout.app_tile, grid, false);
            ((ImageView) tile.findViewById(R.id.tileIcon)).setImageDrawable(item.getImgIcon());
            ((TextView) tile.findViewById(R.id.tileName)).setText(item.getName());
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fixed tiles' package "system" has no launch intent, so they stay put.
                    Intent launch = context.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity or is not installed, and the tap then does nothing.
                    if (launch != null) {
                        context.startActivity(launch);
                    }
                }
            });
            grid.addView(tile);
        }
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
}
