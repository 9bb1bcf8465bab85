/*
 * Shows Knowable entries as rows of expandable text, time, a favorite heart, a share button and a
 * font button that steps through three sizes. The host must be a KnowableActivity, since the like
 * handler casts the activity to it to report changes. Outside code edits the list through remove,
 * setFavorite and add, and each of these redraws the whole list. Text size lives on each Knowable
 * as a step from 0 to 2, reset at bind and advanced by the font button.
 */
package ir.lansalia.asay.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.lansalia.asay.KnowableActivity;
import ir.lansalia.asay.R;
import ir.lansalia.asay.component.ExpandableTextView;
import ir.lansalia.asay.helper.DBManager;
import ir.lansalia.asay.model.Knowable;

import java.util.ArrayList;

public class KnowableAdapter extends RecyclerView.Adapter<KnowableAdapter.ViewHolder> {

    private ArrayList<Knowable> data;
    private Activity activity;

    public KnowableAdapter(Activity activity, ArrayList<Knowable> data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * Removes only the first entry with that id; the full refresh runs even when nothing matched.
     */
    public void remove(int postId) {
        for (int i = 0; i < data.size(); i++)
            if (data.get(i).getId() == postId) {
                data.remove(i);
                break;
            }
        notifyDataSetChanged();
    }

    /**
     * Sets the flag of every item with that id, since a page rebuilt from the database holds its own
     * copy of an entry.
     */
    public void setFavorite(int postId, boolean favorite) {
        for (Knowable knowable : data)
            if (knowable.getId() == postId)
                knowable.setFavorite(favorite);
        notifyDataSetChanged();
    }

    /**
     * Appends to the end and redraws all rows, not only the new one.
     */
    public void add(Knowable knowable) {
        data.add(knowable);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.knowable_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Knowable obj = data.get(position);
        // The first line becomes bold and the rest follows unchanged: "Title\nBody" becomes bold
        // "Title" followed by "\nBody".
        if (obj.getText().contains("\n")) {
            holder.textView.setText(Html.fromHtml("<html>" +
                    "<b>" + obj.getText().substring(0, obj.getText().indexOf("\n")) + "</b>" +
                    obj.getText().substring(obj.getText().indexOf("\n")) + "</html>"));
        } else {
            holder.textView.setText(obj.getText());
        }
        holder.time.setText(obj.getTime());
        holder.time.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile.ttf"));
        // The heart shows the stored favorite flag, filled when set.
        if (obj.isFavorite())
            holder.like.setImageResource(R.drawable.ic_heart_filled);
        else
            holder.like.setImageResource(R.drawable.ic_heart);
        // Every bind resets the stored size step to 0 and the text to its 14 sp; the font click
        // handler reads this step.
        obj.setFontSize(0);
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ExpandableTextView textView;
        public TextView time;
        public ImageView like;
        public ImageView share;
        public ImageView font;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            time = itemView.findViewById(R.id.time);
            like = itemView.findViewById(R.id.like);
            share = itemView.findViewById(R.id.share);
            font = itemView.findViewById(R.id.font);

            // Tapping the text expands or collapses it.
            textView.setOnClickListener(view -> textView.toggle());
            like.setOnClickListener(view -> {
                Knowable obj = data.get(getAdapterPosition());
                // The database is written with the flipped value before the item itself flips, so
                // both end up agreeing; the host activity is then told the row's position and the
                // updated item.
                DBManager.getInstance().setFavorite(activity, obj.getId(), !obj.isFavorite());
                obj.setFavorite(!obj.isFavorite());
                ((KnowableActivity) activity).updateFavorite(getAdapterPosition(), obj);
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the raw text of the row's current item as plain text through a system
                    // chooser, with a fixed subject.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Asay");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, data.get(getAdapterPosition()).getText());
                    activity.startActivity(Intent.createChooser(sharingIntent, "به اشتراک گذاری"));
                }
            });
            // cycles the text size 14 -> 15 -> 16 -> 14 sp
            font.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Knowable knowable = data.get(getAdapterPosition());
                    // Steps 0 and 1 advance to 15 and 16 sp; step 2 returns to 14 sp. Any step
                    // above 2 matches neither branch, and nothing changes.
                    if (knowable.getFontSize() <= 1) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, knowable.getFontSize() == 0 ? 15f : 16f);
                        knowable.setFontSize(knowable.getFontSize() + 1);
                    } else if (knowable.getFontSize() == 2) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                        knowable.setFontSize(0);
                    }
                }
            });
        }
    }
}
