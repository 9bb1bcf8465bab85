/*
 * Feeds a RecyclerView of posts (Feed objects) and inline loading rows, in one of two modes fixed
 * in the constructor: the user's own posts, with text and a tally line, or a shared room, with
 * author, relative age, vote arrows and counts. A null entry in the feed list stands for the
 * loading row: getItemViewType maps it to type 1, onCreateViewHolder inflates a progress layout
 * for it, and onBindViewHolder skips it. ViewHolder wires click handlers once per inflated row and
 * looks up the item through getAdapterPosition at click time, so deletes, votes and expansion act
 * on whatever post the row shows then. Votes are remembered per position in votedItems, which
 * click handlers and binding both read.
 */
package ir.lansalia.asay.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.lansalia.asay.R;
import ir.lansalia.asay.component.ExpandableTextView;
import ir.lansalia.asay.controller.RequestsController;
import ir.lansalia.asay.helper.Analytics;
import ir.lansalia.asay.model.Feed;
import ir.lansalia.asay.model.User;
import ir.lansalia.asay.util.JSONParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DreamsAdapter extends RecyclerView.Adapter<DreamsAdapter.ViewHolder> {

    /**
     * Holds the caller's list as given, not a copy, so deletions and loading rows added here also
     * change the caller's list; a null entry marks the loading row.
     */
    private ArrayList<Feed> feeds;
    private Activity activity;
    /**
     * Chooses both the post layout in onCreateViewHolder and the bind branch: true gives the
     * own-posts row with a tally, false gives the room row with author and votes.
     */
    private boolean isMine;
    /**
     * Adapter positions that have been voted on while this adapter lives; nothing removes entries,
     * so each position accepts one vote, and binding uses it to decide whether counts are visible.
     */
    private Set<Integer> votedItems = new HashSet<>();
    /**
     * Index where showProgress last appended the null loading row; showProgress(true) removes at
     * this index, so it is only meaningful after a showProgress(false) call.
     */
    private int progressPosition;

    public DreamsAdapter(ArrayList<Feed> data, Activity activity, boolean isMine) {
        this.feeds = data;
        this.activity = activity;
        this.isMine = isMine;
    }

    @Override
    public DreamsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a post and type 1 the loading row; for posts the layout follows isMine.
        if (viewType == 0)
            if (isMine)
                return new DreamsAdapter.ViewHolder(activity.getLayoutInflater().inflate(R.layout.dream_list_item, parent, false));
            else
                return new DreamsAdapter.ViewHolder(activity.getLayoutInflater().inflate(R.layout.dream_room_list_item, parent, false));
        else if (viewType == 1)
            return new DreamsAdapter.ViewHolder(activity.getLayoutInflater().inflate(R.layout.progress_item, parent, false));
        // getItemViewType yields only 0 or 1, so this line is reached only for a type it never
        // produces.
        return null;
    }

    @Override
    public void onBindViewHolder(DreamsAdapter.ViewHolder holder, int position) {

        // Loading rows carry no data, so only post rows are filled.
        if (getItemViewType(position) != 1) {
            Feed obj = feeds.get(position);
            User user = obj.getUser();
            if (isMine) {
                holder.feedText.setText(obj.getFeedText());
                // Own posts show both counts in one label; the background turns to the nightmare
                // drawable only when likes are strictly fewer, so a 3 to 3 tie gets the dream
                // drawable.
                holder.trends.setText("کابوس " + obj.getDislikes() + " رویا " + obj.getLikes());
                holder.trends.setBackgroundResource(obj.getLikes() < obj.getDislikes() ? R.drawable.nighmare_bg : R.drawable.dream_bg);
            } else {
                // Without a user the avatar falls back to a bundled profile icon instead of a
                // Glide load.
                if (user != null)
                    Glide.with(activity).load(user.getPhoto()).into(holder.avatar);
                else
                    holder.avatar.setImageResource(R.drawable.ic_profile);
                holder.name.setText(user != null ? user.getName() : "ناشناس");
                holder.feedText.setText(obj.getFeedText());
                // getDateTime must be epoch milliseconds as a decimal string; if parsing throws,
                // including on a null string, the catch below shows a fallback label instead.
                try {
                    // age of the post in whole hours
                    int diff = (int) ((System.currentTimeMillis() - Long.parseLong(obj.getDateTime())) / (1000 * 60 * 60));
                    String dateTime = null;

                    // Integer division floors the age: 90 minutes gives 5,400,000 / 3,600,000 = 1,
                    // so the hours label with 1; 50 hours goes to the last branch as 50 / 24 = 2
                    // days. A negative age matches no branch and the text is set to null.
                    if (diff > 0 && diff < 24)
                        dateTime = diff + " ساعت پیش";
                    else if (diff == 0)
                        dateTime = "دقایقی پیش";
                    else if (diff >= 24)
                        dateTime = diff / 24 + " روز پیش";

                    holder.dateTime.setText(dateTime);
                } catch (Exception e) {
                    holder.dateTime.setText("نامشخص");
                }

                holder.upVoteCount.setText(String.valueOf(obj.getLikes()));
                holder.downVoteCount.setText(String.valueOf(obj.getDislikes()));
                // A voted row shows both counts at full opacity and replays a quick scale on the
                // arrows, so a recycled row keeps the post-vote look.
                if (votedItems.contains(position)) {
                    holder.upVoteCount.setAlpha(1f);
                    holder.downVoteCount.setAlpha(1f);

                    holder.dreamVote.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fast_scale_anim));
                    holder.nightMareVote.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fast_scale_anim));
                } else {
                    // Unvoted rows keep the counts invisible through alpha 0 rather than
                    // visibility, so the view still takes its space, and make sure both arrows
                    // show.
                    holder.upVoteCount.setAlpha(0f);
                    holder.dreamVote.setVisibility(View.VISIBLE);
                    holder.downVoteCount.setAlpha(0f);
                    holder.nightMareVote.setVisibility(View.VISIBLE);
                }
                // Ties count as dream: 4 likes and 4 dislikes picks the dream label and
                // background, 4 and 5 the nightmare ones.
                holder.trends.setText(obj.getLikes() >= obj.getDislikes() ? "رویا" : "کابوس");
                holder.trends.setBackgroundResource(obj.getLikes() >= obj.getDislikes() ? R.drawable.dream_bg : R.drawable.nighmare_bg);
            }
        }
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    /**
     * One holder class serves all three layouts; any view a layout lacks is left null by
     * findViewById, which is why most wiring below checks for null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView delete;
        public ExpandableTextView feedText;
        public TextView trends;
        public ImageView avatar;
        public TextView dateTime;
        public ImageView minimizeButton;
        public ImageView dreamVote;
        public ImageView nightMareVote;
        public TextView type;
        public TextView upVoteCount;
        public TextView downVoteCount;
        public ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.senderName);
            delete = itemView.findViewById(R.id.delete);
            feedText = itemView.findViewById(R.id.feedText);
            trends = itemView.findViewById(R.id.trends);
            avatar = itemView.findViewById(R.id.avatar);
            dateTime = itemView.findViewById(R.id.dateTime);
            minimizeButton = itemView.findViewById(R.id.minimize);
            dreamVote = itemView.findViewById(R.id.upArrow);
            nightMareVote = itemView.findViewById(R.id.downArrow);
            upVoteCount = itemView.findViewById(R.id.upVoteCount);
            downVoteCount = itemView.findViewById(R.id.downVoteCount);
            progressBar = itemView.findViewById(R.id.progressBar);


            // A missing progress bar marks a post row, and only post rows get listeners and fonts.
            if (progressBar == null) {
                if (delete != null)
                    delete.setOnClickListener(v -> {
                        // The confirmation dialog is built fresh on each tap of delete, untitled
                        // and with a transparent window so only the layout's own background shows.
                        Dialog dialog = new Dialog(activity, R.style.DialogSlideAnim);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.delete_layout);
                        dialog.show();

                        Button yes = dialog.findViewById(R.id.yes);
                        Button no = dialog.findViewById(R.id.no);
                        TextView message = dialog.findViewById(R.id.message);

                        // The list is refreshed and the dialog closed whether or not the server
                        // reports success, so a refused delete only closes the dialog and leaves
                        // the row.
                        yes.setOnClickListener(view1 -> {
                            // The row leaves the list only when the server reports the delete
                            // done. The feed is the one confirmed, so a second reply finds it gone.
                            Feed feed = feeds.get(getAdapterPosition());
                            RequestsController.getInstance().deleteFeed(feed.getId(), activity, response -> {
                                if (JSONParser.parseResult(response.getBody()))
                                    feeds.remove(feed);
                                notifyDataSetChanged();
                                dialog.dismiss();
                            });
                        });
                        no.setOnClickListener(view12 -> dialog.dismiss());
                        // The typeface is loaded from assets again on every dialog opening, once
                        // per view.
                        yes.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile.ttf"));
                        no.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile.ttf"));
                        message.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile.ttf"));
                    });
                if (name != null)
                    name.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile.ttf"));

                if (dreamVote != null)
                    ((ViewGroup) dreamVote.getParent()).setOnClickListener(view -> {
                        Analytics.event("UpVoteDream", "Click");
                        // The position is recorded before the request, so a second tap during the
                        // animations does nothing; sendLike gets a null callback and the local
                        // count rises without waiting for the server.
                        if (!votedItems.contains(getAdapterPosition())) {
                            votedItems.add(getAdapterPosition());
                            RequestsController.getInstance().sendLike(feeds.get(getAdapterPosition()).getId(), null);
    
                            // Both arrows fade out; when the up arrow's fade ends it plays the
                            // count animation, and when the down arrow's ends both arrows play the
                            // scale animation.
                            dreamVote.startAnimation(getButtonAnimation(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
    
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    dreamVote.startAnimation(getCountAnimation());
                                }
    
                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            }));
    
                            nightMareVote.startAnimation(getButtonAnimation(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
    
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    dreamVote.startAnimation(getScaleAnimation());
                                    nightMareVote.startAnimation(getScaleAnimation());
                                }
    
                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            }));
    
                            // The count is raised on the Feed itself, so a later rebind of this
                            // position shows the same number.
                            feeds.get(getAdapterPosition()).setLikes(feeds.get(getAdapterPosition()).getLikes() + 1);
                            upVoteCount.setText(String.valueOf(feeds.get(getAdapterPosition()).getLikes()));

                            // Both counts become visible now, matching what onBindViewHolder shows
                            // for a voted position.
                            upVoteCount.setAlpha(1f);
                            downVoteCount.setAlpha(1f);
                            upVoteCount.startAnimation(getCountAnimation());
                            downVoteCount.startAnimation(getCountAnimation());

                            // The trend is recomputed from the new totals: 4 likes against 5
                            // dislikes becomes 5 to 5 after this vote, flipping the row to dream.
                            trends.setText(feeds.get(getAdapterPosition()).getLikes() >= feeds.get(getAdapterPosition()).getDislikes() ? "رویا" : "کابوس");
                            trends.setBackgroundResource(feeds.get(getAdapterPosition()).getLikes() >= feeds.get(getAdapterPosition()).getDislikes() ? R.drawable.dream_bg : R.drawable.nighmare_bg);
                        }
                    });
                if (nightMareVote != null)
                    ((ViewGroup) nightMareVote.getParent()).setOnClickListener(view -> {
                        Analytics.event("DownVoteDream", "Click");
                        if (!votedItems.contains(getAdapterPosition())) {
                            votedItems.add(getAdapterPosition());
                            RequestsController.getInstance().sendDislike(feeds.get(getAdapterPosition()).getId(), null);
                            dreamVote.startAnimation(getButtonAnimation(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    dreamVote.startAnimation(getCountAnimation());
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            }));
                            nightMareVote.startAnimation(getButtonAnimation(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    dreamVote.startAnimation(getScaleAnimation());
                                    nightMareVote.startAnimation(getScaleAnimation());
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            }));

                            // Example: 5 likes against 5 dislikes become 5 to 6 here, so the trend
                            // below flips to nightmare.
                            feeds.get(getAdapterPosition()).setDislikes(feeds.get(getAdapterPosition()).getDislikes() + 1);
                            downVoteCount.setText(String.valueOf(feeds.get(getAdapterPosition()).getDislikes()));

                            upVoteCount.setAlpha(1f);
                            downVoteCount.setAlpha(1f);
                            upVoteCount.startAnimation(getCountAnimation());
                            downVoteCount.startAnimation(getCountAnimation());

                            trends.setText(feeds.get(getAdapterPosition()).getLikes() >= feeds.get(getAdapterPosition()).getDislikes() ? "رویا" : "کابوس");
                            trends.setBackgroundResource(feeds.get(getAdapterPosition()).getLikes() >= feeds.get(getAdapterPosition()).getDislikes() ? R.drawable.dream_bg : R.drawable.nighmare_bg);
                        }
                    });

                // Each present text view gets the bundled font, loaded from assets once per view
                // for every holder created.
                if (dateTime != null)
                    dateTime.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile.ttf"));
                if (upVoteCount != null)
                    upVoteCount.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile.ttf"));
                if (downVoteCount != null)
                    downVoteCount.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile.ttf"));
                if (trends != null)
                    trends.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile.ttf"));

                // No null check here, so every post layout must contain feedText. In the room
                // layout, expanding shows the vote rows (each arrow's grandparent) and hides
                // minimize; collapsing does the opposite. isExpanded() changes only when the
                // animation ends, so right after toggle() it still tells the state being left.
                feedText.setOnClickListener(view -> {
                    feedText.toggle();
                    if (!isMine) {
                        if (!feedText.isExpanded()) {
                            ((View) dreamVote.getParent().getParent()).setVisibility(View.VISIBLE);
                            ((View) nightMareVote.getParent().getParent()).setVisibility(View.VISIBLE);
                            minimizeButton.setVisibility(View.GONE);
                        } else {
                            ((View) dreamVote.getParent().getParent()).setVisibility(View.GONE);
                            ((View) nightMareVote.getParent().getParent()).setVisibility(View.GONE);
                            minimizeButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Collapses the text and restores the vote rows, the reverse of what expanding
                // through the text did.
                if (minimizeButton != null)
                    minimizeButton.setOnClickListener(view -> {
                        feedText.toggle();
                        ((View) dreamVote.getParent().getParent()).setVisibility(View.VISIBLE);
                        ((View) nightMareVote.getParent().getParent()).setVisibility(View.VISIBLE);
                        minimizeButton.setVisibility(View.GONE);
                    });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only null entries, as added by showProgress, become loading rows.
        return feeds.get(position) != null ? 0 : 1;
    }

    /**
     * Pass false to append a loading row at the end and true to remove it; calls must alternate,
     * starting with false, since removal uses the index stored by the last append.
     */
    public void showProgress(boolean remove) {
        // With an empty list neither branch runs, so no loading row appears before the first page.
        if (feeds.size() != 0)
            if (remove) {
                // progressPosition is an int, so this removes by index, not by value; with 10
                // posts the null sits at index 10.
                feeds.remove(progressPosition);
                notifyItemRemoved(progressPosition);
            } else {
                feeds.add(null);
                // The null goes at the end, so its index is the new size minus one: 10 posts put
                // it at index 10.
                notifyItemInserted(progressPosition = feeds.size() - 1);
            }
    }

    /**
     * Each call loads a new Animation instance, so a listener set here fires only for the view
     * that starts this instance.
     */
    private Animation getButtonAnimation(Animation.AnimationListener listener) {
        Animation fadeAnimation = AnimationUtils.loadAnimation(activity, R.anim.alpha_anim);
        fadeAnimation.setAnimationListener(listener);
        return fadeAnimation;
    }

    /**
     * Returns a new instance per call, letting several views animate at once.
     */
    private Animation getCountAnimation() {
        return AnimationUtils.loadAnimation(activity, R.anim.count_anim);
    }

    /**
     * Returns a new instance per call, like the other animation helpers.
     */
    private Animation getScaleAnimation() {
        return AnimationUtils.loadAnimation(activity, R.anim.scale_anim);
    }

}
