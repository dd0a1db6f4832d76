// Stand-in for the image edit engine's FilterImageAdapter: a row of filter thumbnails with names;
// a tap reports the filter to the listener. Item views are built in code.
package com.droidninja.imageeditengine.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.droidninja.imageeditengine.model.ImageFilter;

import java.util.ArrayList;

public class FilterImageAdapter extends RecyclerView.Adapter<FilterImageAdapter.Holder> {

    public interface FilterImageAdapterListener {
        void onFilterSelected(ImageFilter imageFilter);
    }

    private final Context context;
    private ArrayList<ImageFilter> filters;
    private final FilterImageAdapterListener listener;

    public FilterImageAdapter(Context context, ArrayList<ImageFilter> filters, FilterImageAdapterListener listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener;
    }

    public void setData(ArrayList<ImageFilter> filters) {
        this.filters = filters;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(size / 12, 0, size / 12, 0);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        item.addView(name, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(item, image, name);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ImageFilter filter = filters.get(position);
        holder.image.setImageBitmap(filter.filterImage);
        holder.name.setText(filter.filterName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterSelected(filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters == null ? 0 : filters.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View itemView, ImageView image, TextView name) {
            super(itemView);
            this.image = image;
            this.name = name;
        }
    }
}
