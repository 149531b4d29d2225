/*
 * Binds a list of MusicItem to rows inflated from item_music, using each row's root view directly
 * as a TextView. Each bind sets the title, shows a selected item bold on a light blue background,
 * and attaches a click listener that reports the row's current position to itemClickListener. The
 * adapter keeps the list reference it was given and reads it on every bind and count.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordadex.jfdz.R;

import java.util.List;

import model.MusicItem;

/**
 * The playlist: a row shows the track's title, the selected one bold on a tinted row, and a click
 * goes to itemClickListener with the row's position.
 */
public final class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<MusicItem> list;
    public AdapterView.OnItemClickListener itemClickListener;

    public MusicAdapter(Context context, List<MusicItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract;
        // attachToRoot false leaves adding the row to the parent to RecyclerView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MusicItem item = list.get(position);
        // The cast only holds while item_music's root view is a TextView; any other root throws
        // ClassCastException here.
        TextView title = (TextView) holder.itemView;
        title.setText(item.title);
        title.setTypeface(null, item.selected ? Typeface.BOLD : Typeface.NORMAL);
        // Unselected rows are set back to transparent because RecyclerView reuses rows, and a
        // reused row would otherwise keep the tint of the item it showed before.
        title.setBackgroundColor(item.selected ? 0xFFBBDEFB : 0x00000000);
        title.setOnClickListener(view -> {
            // The position is read when the click happens, not taken from position, so a row that
            // has moved since it was bound reports where it is now; it is -1 (NO_POSITION) once
            // the row is gone. The same value is passed as both position and id, with a null
            // AdapterView.
            int row = holder.getAdapterPosition();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, row, row);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
