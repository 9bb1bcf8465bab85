/*
 * Hosts the app's single activity: it shows fragments in a container, runs a swipeable
 * bottom-sheet audio player backed by one shared PlayerBox, and browses a three-level menu of
 * categories, playlists and tracks. onCreate must find the views before initPlayerBottomSheet,
 * initBottomSheet and initPlayerBox run, in that order, because each later step reads fields the
 * earlier ones set. Category and playlist lists come from the bundled playlists.json asset. Track
 * lists come from JSON fetched over HTTP, cached per URL and parsed into PlayListDetailModel
 * lists, and those lists also serve as the player's playlist extra. Static companion fields expose
 * the player and its views to other classes while an instance exists.
 */
package ir.lansalia.asay

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.alirezamh.android.playerbox.PlayerBox
import com.alirezamh.android.playerbox.interfaces.OnPlayerStateListener
import com.alirezamh.android.playerbox.models.MediaType
import com.alirezamh.android.playerbox.models.PlaylistModel
import com.alirezamh.android.playerbox.playerController.exoPlayer.ExoPlayerController
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging

import ir.acharkit.android.app.AbstractActivity
import ir.acharkit.android.app.AbstractFragment
import ir.acharkit.android.component.Progress
import ir.acharkit.android.component.progress.FadeProgress
import ir.acharkit.android.connection.ConnectionRequest
import ir.acharkit.android.connection.OnRequestListener
import ir.acharkit.android.util.Cache
import ir.acharkit.android.util.ConnectChecker
import ir.acharkit.android.util.Log
import ir.acharkit.android.util.helper.StringHelper
import ir.zenvadex.payment.Operator
import ir.lansalia.asay.adapter.PlayListAdapter
import ir.lansalia.asay.adapter.PlayListCategoryAdapter
import ir.lansalia.asay.adapter.PlayListDetailAdapter
import ir.lansalia.asay.fragment.MainFragment
import ir.lansalia.asay.helper.Analytics
import ir.lansalia.asay.helper.OnSwipeTouchListener
import ir.lansalia.asay.intro.IntroFragment
import ir.lansalia.asay.model.PlayListCategoryModel
import ir.lansalia.asay.model.PlayListDetailModel
import ir.lansalia.asay.model.PlayListModel
import ir.lansalia.asay.payment.Payment
import ir.lansalia.asay.payment.aggregator.ZenvadexAggregator
import ir.lansalia.asay.util.DBManager
import ir.lansalia.asay.util.UserSessionTracker
import ir.lansalia.asay.view.BottomSheet

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

import org.json.JSONException
import org.json.JSONObject

class MainActivity : AbstractActivity() {

    private lateinit var songTitle: TextView
    private lateinit var bSongTitle: TextView
    private lateinit var container: View
    private lateinit var bottomSheet: View
    /**
     * Built-in track JSON that fills the track list before any fetch; it is also the fallback
     * value when the cache has no entry for ApplicationLoader.MUSIC_JSON.
     */
    private lateinit var defaultMusic: String
    private lateinit var connected: LottieAnimationView
    private lateinit var disconnected: LottieAnimationView

    private lateinit var playListDetailAdapter: PlayListDetailAdapter
    private lateinit var playListAdapter: PlayListAdapter
    private lateinit var playListCategoryAdapter: PlayListCategoryAdapter

    private lateinit var prev_menu_img: ImageView
    private lateinit var menu_title: TextView
    private lateinit var prev_menu_title: TextView
    private lateinit var prev_menu_btn: LinearLayout
    private lateinit var miniPlayer: View
    private var mainFragment: MainFragment? = null
    /**
     * Track JSON most recently read from the cache or from a fetch; getPlayList parses it, and
     * fetchPlayListDetails overwrites it on both success and error.
     */
    private lateinit var cachedMusic: String

    /**
     * Reused by parsePlayList, which clears and refills this same list on each call, so every list
     * it returns is this one object and earlier results change with later calls.
     */
    private var playListModels = ArrayList<PlayListModel>()
    private var setPlayListModels: Set<PlayListModel> = HashSet()
    private var playListCategoryModels = ArrayList<PlayListCategoryModel>()
    /**
     * True while the player sheet sits at its resting position; setExpandBottomSheet is the only
     * writer, and other classes can read it.
     */
    var isPlayerCollapsed: Boolean = true
        private set
    /**
     * True when the menu shows the tracks of one playlist, so the back button returns to that
     * category's playlists instead of the category list.
     */
    private var isPlayListShowing: Boolean = false
    /**
     * Created when the activity is constructed, so runnables posted through it, such as fetch
     * error handling, run on that thread's looper.
     */
    private var handler: Handler = Handler()

    private lateinit var slideTogglemini: ImageButton
    private lateinit var recyclerView: RecyclerView
    private lateinit var txtCurrentTime: TextView
    private lateinit var txtEndTime: TextView
    private lateinit var buffering: ProgressBar
    private lateinit var btnNext: ImageButton
    private lateinit var modelCategory: PlayListCategoryModel
    /**
     * Set by a fetch error and cleared when a new fetch starts; success callbacks check it before
     * touching the list.
     */
    private var isError: Boolean = false
    private var musicButton: ImageButton? = null
    /**
     * Remembers that the offline animation was shown, so the online animation plays once after
     * connectivity returns rather than on every play.
     */
    private var isDisconnectedLastTime = false

    /**
     * Carrier chosen from the value DBManager stores; it stays null when that value is -1.
     */
    @JvmField
    var operator: Operator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // These steps run before super.onCreate: the static parent is set, the operator is chosen
        // and the content database is copied; the layout is inflated only after super.onCreate.
        MainActivity.parent = this
        // getOperator is read twice; -1 leaves operator null, 0 selects MCI and any other value
        // selects MTN.
        if (DBManager.getInstance().getOperator(this) != -1) {
            operator = if (DBManager.getInstance().getOperator(this) == 0) Operator.MCI
            else Operator.MTN
        }

        copyContent()

        FirebaseMessaging.getInstance().setAutoInitEnabled(true)
        FirebaseAnalytics.getInstance(this)
        instance = this

        super.onCreate(savedInstanceState)
        // Every findViewById below depends on this layout having been set.
        setContentView(R.layout.activity_main)
        Cache.setContext(this)
        // The fragment is kept in a field so onActivityResult can forward results to it.
        mainFragment = MainFragment()
        presentFragment(mainFragment!!, true)

        // A JSON object whose "music" array holds one object per track with title, album, artist,
        // genre, source, image, trackNumber, totalTrackCount, duration and site; the parsers join
        // site and source into the playable URL and site and image into the artwork URL.
        defaultMusic = "{\"music\" : [ \t" +
                "{ \"title\" : \"Prelude No. 7\"," +
                "\t  \"album\" : \"Preludes\"," +
                "\t  \"artist\" : \"Chris Zabriskie\"," +
                "\t  \"genre\" : \"Classical\"," +
                "\t  \"source\" : \"Prelude_No_7.mp3\"," +
                "\t  \"image\" : \"album_art.jpg\"," +
                "\t  \"trackNumber\" : 1," +
                "\t  \"totalTrackCount\" : 6," +
                "\t  \"duration\" : 103," +
                "\t  \"site\" : \"http://media.example/music\"" +
                "\t},\t" +
                "{ \"title\" : \"Prelude No. 8\"," +
                "\t  \"album\" : \"Preludes\"," +
                "\t  \"artist\" : \"Chris Zabriskie\"," +
                "\t  \"genre\" : \"Classical\"," +
                "\t  \"source\" : \"Prelude_No_8.mp3\"," +
                "\t  \"image\" : \"album_art.jpg\"," +
                "\t  \"trackNumber\" : 2," +
                "\t  \"totalTrackCount\" : 6," +
                "\t  \"duration\" : 132," +
                "\t  \"site\" : \"http://media.example/music\"" +
                "\t},\t" +
                "{ \"title\" : \"Prelude No. 21\"," +
                "\t  \"album\" : \"Preludes\"," +
                "\t  \"artist\" : \"Chris Zabriskie\"," +
                "\t  \"genre\" : \"Classical\"," +
                "\t  \"source\" : \"Prelude_No_21.mp3\"," +
                "\t  \"image\" : \"album_art.jpg\"," +
                "\t  \"trackNumber\" : 3," +
                "\t  \"totalTrackCount\" : 6," +
                "\t  \"duration\" : 162," +
                "\t  \"site\" : \"http://media.example/music\"" +
                "\t},\t" +
                "{ \"title\" : \"Life in Romance\"," +
                "\t  \"album\" : \"Life in Romance\"," +
                "\t  \"artist\" : \"Twin Musicom\"," +
                "\t  \"genre\" : \"Classical\"," +
                "\t  \"source\" : \"Life_in_Romance.mp3\"," +
                "\t  \"image\" : \"album_art.jpg\"," +
                "\t  \"trackNumber\" : 4," +
                "\t  \"totalTrackCount\" : 6," +
                "\t  \"duration\" : 66," +
                "\t  \"site\" : \"http://media.example/music\"" +
                "\t},\t" +
                "{ \"title\" : \"That Kid in Fourth Grade Who Really Liked the Denver Broncos\"," +
                "\t  \"album\" : \"Undercover Vampire Policeman\"," +
                "\t  \"artist\" : \"Chris Zabriskie\"," +
                "\t  \"genre\" : \"Classical\"," +
                "\t  \"source\" : \"That_Kid_in_Fourth_Grade_Who_Really_Liked_the_Denver_Broncos.mp3\"," +
                "\t  \"image\" : \"album_art.jpg\"," +
                "\t  \"trackNumber\" : 5," +
                "\t  \"totalTrackCount\" : 6," +
                "\t  \"duration\" : 91," +
                "\t  \"site\" : \"http://media.example/music\"" +
                "\t}]}"

        // The cached copy wins when present; otherwise the built-in JSON is used.
        cachedMusic = Cache.get(ApplicationLoader.MUSIC_JSON, defaultMusic)

        // connected and disconnected must be found here because initPlayerBox plays their
        // animations, and container must be found before initPlayerBottomSheet sets its padding.
        connected = findViewById(R.id.connected)
        disconnected = findViewById(R.id.disconnected)
        MainActivity.mediaController = findViewById(R.id.media_controller)
        barPlayer = findViewById(R.id.bar_player)
        // miniPlayer and the static mediaController are the same layout view; the instance field
        // lets the bottom-sheet code swap it against barPlayer.
        miniPlayer = findViewById<View>(R.id.media_controller)
        container = findViewById(R.id.container)
        // Order matters: initBottomSheet creates playListDetailAdapter from the built-in JSON, and
        // initPlayerBox reads that adapter's data to load the first playlist.
        initPlayerBottomSheet()
        initBottomSheet()
        initPlayerBox()
        // initialize picks the payment aggregator before the check below asks Payment which
        // aggregator is active.
        initialize()

        // The intro appears only under the Zenvadex aggregator, for non-premium users, and only
        // while fewer than 3 sessions have been counted. It is counted each time it is shown, so
        // it appears at most three times.
        if (Payment.getInstance().getAggregator() is ZenvadexAggregator
                && !Payment.getInstance().isPremium()
                && UserSessionTracker.getUserSessionCount() < 3) {
            UserSessionTracker.countUserSession()

            // While the intro shows, the BottomSheet layout is hidden, and setBottomSheetMargin(0,
            // 0) removes the player's margin and the container's bottom padding.
            BottomSheet.getInstance(this).getLayout().visibility = View.GONE
            setBottomSheetMargin(0, 0)
            val introFragment = IntroFragment()
            introFragment.setInstantiate(false)
            presentFragment(introFragment, true)
        }

        // Swipes on the player sheet expand it upward or collapse it downward, and horizontal
        // swipes do nothing. setExpandBottomSheet ignores a request that matches the current
        // state, so repeated swipes in one direction have no further effect.
        bottomSheet.setOnTouchListener(object : OnSwipeTouchListener(this) {
            override fun onSwipeTop() {
                setExpandBottomSheet(true)
                Analytics.event("Music", "Swipe Top")
                Analytics.screen("Music")
            }

            override fun onSwipeBottom() {
                setExpandBottomSheet(false)
            }

            override fun onSwipeRight() {

            }

            override fun onSwipeLeft() {

            }
        })
    }


    /**
     * State shared across the app through static access: the single PlayerBox, the player views
     * and a reference to the live activity. The lateinit views are assigned during onCreate, so
     * the show and hide helpers throw if called before that.
     */
    companion object {
        @JvmField
        var parent: Activity? = null
        private var instance: MainActivity? = null
        private var playerBox: PlayerBox<ExoPlayerController>? = null
        /**
         * True while the play icon is shown. The status listener flips it, so each icon change,
         * analytics event and connectivity check happens once per transition and not on every
         * repeated status.
         */
        private var isPlaybackPlay = true
        private lateinit var mediaController: LinearLayout
        private lateinit var barPlayer: LinearLayout
        private lateinit var seekPlayerProgress: SeekBar

        private var bSeekBar: SeekBar? = null
        private var bPlayButton: ImageButton? = null

        @JvmStatic
        fun getPlayerBox(): PlayerBox<ExoPlayerController> {
            if (playerBox == null) {
                playerBox = PlayerBox(AbstractActivity.getActivity(), ExoPlayerController(AbstractActivity.getActivity()))
            }
            return playerBox!!
        }

        private lateinit var btnPlay: ImageButton

        @JvmStatic
        fun hidePlayer() {
            mediaController.visibility = View.GONE
        }

        @JvmStatic
        fun showPlayer() {
            mediaController.visibility = View.VISIBLE
        }

        @JvmStatic
        fun hideBarPlayer() {
            barPlayer.visibility = View.GONE
        }

        @JvmStatic
        fun showBarPlayer() {
            barPlayer.visibility = View.VISIBLE
        }

        @JvmStatic
        fun getInstance(): MainActivity? {
            return instance
        }
    }


    /**
     * Shows the BottomSheet and schedules its hide 1000 ms later on a new Handler; a second call
     * within that second schedules a second hide.
     */
    fun animateBottomSheet() {
        BottomSheet.getInstance(getActivity() as MainActivity).show()

        Handler().postDelayed({ BottomSheet.getInstance(getActivity() as MainActivity).hide() }, 1000)
    }

    /**
     * margin goes to the player's bottom margin and padding to the container's bottom padding,
     * both in pixels, and each view is laid out again after its change.
     */
    fun setBottomSheetMargin(margin: Int, padding: Int) {
        (bottomSheet.layoutParams as FrameLayout.LayoutParams).bottomMargin = margin
        bottomSheet.requestLayout()

        container.setPadding(0, 0, 0, padding)
        container.requestLayout()
    }

    /**
     * For each category name, parses that category's playlists from the asset and starts a fetch
     * for every playlist URL; a name missing from the asset makes parsePlayList return null, and
     * the !! then throws.
     */
    private fun setPlayListDetails(arrayList: ArrayList<PlayListCategoryModel>) {
        for (i in 0 until arrayList.size) {
            val playListModel = parsePlayList(arrayList[i].getName())
            for (j in 0 until playListModel!!.size) {
                fetchPlayListDetails(playListModel[j].getUrl())
            }

        }
    }

    /**
     * True when the compact bar player replaces the mini player; it changes playerHeight and
     * playerPlaylistHeight, so every layout value computed from them depends on it.
     */
    private var isBarPlayershown = false
    /**
     * Pushes the sheet down by playerPlaylistHeight so only its player strip shows, and pads the
     * container by playerHeight so content is not hidden under it. Example at density 2 in mini
     * mode: playerHeight is 240 px, the margin is -360 px and the padding is 240 px.
     */
    private fun initPlayerBottomSheet() {
        slideTogglemini = findViewById(R.id.slide_toggle)
        val slideToggle = findViewById<ImageButton>(R.id.slide_toggle_bar)
        // Each toggle passes the current isPlayerCollapsed, which setExpandBottomSheet always
        // accepts, so a tap flips the sheet whichever state it is in.
        slideToggle.setOnClickListener { setExpandBottomSheet(isPlayerCollapsed) }
        bottomSheet = findViewById<View>(R.id.player)
        (bottomSheet.layoutParams as FrameLayout.LayoutParams).bottomMargin = -playerPlaylistHeight
        bottomSheet.requestLayout()
        BottomSheet.getInstance(this).addRootView(bottomSheet)
        container.setPadding(0, 0, 0, playerHeight)
        container.requestLayout()
        songTitle = findViewById(R.id.songTitle)
        bSongTitle = findViewById(R.id.b_song_title)
        // Analytics is logged only when the tap expands the sheet, not when it collapses it.
        slideTogglemini.setOnClickListener { v ->
            if (isPlayerCollapsed) {
                Analytics.event("Music Arrow Key", "Click")
                Analytics.screen("Music")
            }
            setExpandBottomSheet(isPlayerCollapsed)
        }

        songTitle.setOnClickListener { v ->
            if (isPlayerCollapsed) {
                Analytics.event("Music Song Title", "Click")
                Analytics.screen("Music")
            }
            setExpandBottomSheet(isPlayerCollapsed)
        }

        bSongTitle.setOnClickListener { v ->
            if (isPlayerCollapsed) {
                Analytics.event("Music Song Title", "Click")
                Analytics.screen("Music")
            }
            setExpandBottomSheet(isPlayerCollapsed)
        }
    }

    /**
     * status true asks to expand and false asks to collapse; the request runs only when status
     * equals isPlayerCollapsed, meaning the sheet is in the other state. Expanding animates
     * translationY to -playerPlaylistHeight over 300 ms, lifting the hidden playlist area into
     * view, and collapsing animates back to 0. Example at density 2 in mini mode: expanding moves
     * the sheet up 360 px.
     */
    fun setExpandBottomSheet(status: Boolean) {
        if (isPlayerCollapsed == status) {
            slideTogglemini.setImageResource(if (status) R.drawable.ic_collapse else R.drawable.ic_expand)
            // y is computed before the flag flips, so it is based on the state being left.
            val y = if (isPlayerCollapsed) -playerPlaylistHeight else 0
            isPlayerCollapsed = !isPlayerCollapsed
            // In bar mode the expanded sheet shows the mini player and the collapsed sheet shows
            // the bar.
            if (isBarPlayershown) {
                if (status) {
                    miniPlayer.visibility = View.VISIBLE
                    barPlayer.visibility = View.GONE

                } else {
                    miniPlayer.visibility = View.GONE
                    barPlayer.visibility = View.VISIBLE
                }
            }
            val objectAnimator = ObjectAnimator.ofFloat(bottomSheet, "translationY", y.toFloat())
            objectAnimator.duration = 300
            objectAnimator.start()
        }
    }

    /**
     * Hides or shows the whole player and removes or restores the container padding to match; the
     * margin and the expanded state are left as they are.
     */
    fun setBottomSheetEnable(status: Boolean) {
        bottomSheet.visibility = if (status) View.VISIBLE else View.GONE
        container.setPadding(0, 0, 0, if (status) playerHeight else 0)
        container.requestLayout()
    }

    /**
     * Acts only when the mode changes. The flag is set first so that the collapse and the
     * playerHeight and playerPlaylistHeight reads below use the new mode. Example at density 2
     * switching to bar: the padding becomes 100 px and the sheet margin becomes -500 px.
     */
    fun setBottomSheetAsBar(status: Boolean) {
        if (isBarPlayershown != status) {
            isBarPlayershown = status
            // Collapses first so translationY is back at 0 before the margin changes; this does
            // nothing if the sheet was already collapsed.
            setExpandBottomSheet(false)

            container.setPadding(0, 0, 0, playerHeight)
            container.requestLayout()
            (bottomSheet.layoutParams as FrameLayout.LayoutParams).bottomMargin = -playerPlaylistHeight
            bottomSheet.requestLayout()
            if (status) {
                miniPlayer.visibility = View.GONE
                barPlayer.visibility = View.VISIBLE
            } else {
                miniPlayer.visibility = View.VISIBLE
                barPlayer.visibility = View.GONE
            }
        }
    }

    /**
     * 50 dp in bar mode and 120 dp otherwise, converted to pixels.
     */
    val playerHeight: Int
        get() = dp(if (isBarPlayershown) 50 else 120)

    /**
     * The part of a 300 dp sheet below the player strip: 180 dp in mini mode and 250 dp in bar
     * mode.
     */
    val playerPlaylistHeight: Int
        get() = dp(300) - playerHeight


    /**
     * Truncates toward zero: 50 dp at density 1.5 gives 75 px, and 1 dp at density 0.75 gives 0
     * px.
     */
    private fun dp(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Physical display height in pixels, read from the default display's metrics.
     */
    private val windowHeight: Int
        get() {
            val displaymetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displaymetrics)
            return displaymetrics.heightPixels
        }

    /**
     * The cases are checked in order. If the second attached fragment is the intro, the activity
     * finishes. Otherwise an expanded player collapses. Otherwise normal back handling runs, and
     * the activity finishes when no back stack remains.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0
                && supportFragmentManager.fragments.getOrNull(1) is IntroFragment) {
            finish()
        } else if (!isPlayerCollapsed) {
            setExpandBottomSheet(false)
        } else {
            super.onBackPressed()
            if (!hasBackStack())
                finish()
        }
    }

    /**
     * Builds the three-level menu in one RecyclerView: categories in two columns, a category's
     * playlists in three, and a playlist's tracks in one column. Each click swaps the adapter and
     * layout manager; menu_title shows the current level and prev_menu_title the level one step
     * back. The track adapter starts with the built-in tracks, which initPlayerBox loads into the
     * player.
     */
    private fun initBottomSheet() {
        menu_title = findViewById(R.id.menu_title)
        prev_menu_title = findViewById(R.id.prev_menu_title)
        prev_menu_btn = findViewById(R.id.prev_menu_btn)
        prev_menu_img = findViewById(R.id.prev_menu_img)
        recyclerView = findViewById(R.id.player_menu)
        recyclerView.setLayoutManager(GridLayoutManager(this, 2))
        val miniPlayerTitle = findViewById<TextView>(R.id.miniplayerTitle)
        //create typeface object
        val myTypeface = Typeface.createFromAsset(getActivity().assets, "fonts/IRANSansMobile.ttf")
        //set the typeface of text view
        menu_title.typeface = myTypeface
        prev_menu_title.typeface = myTypeface
        miniPlayerTitle.typeface = myTypeface
        playListCategoryAdapter = PlayListCategoryAdapter()
        playListCategoryAdapter.setContext(this)
        playListCategoryAdapter.setPlayListsData(playListCategoryModels())
        recyclerView.setAdapter(playListCategoryAdapter)
        playListAdapter = PlayListAdapter()
        playListAdapter.setContext(this)

        playListDetailAdapter = PlayListDetailAdapter()
        playListDetailAdapter.setContext(this)
        val playListDetailModels = parsePlayListDetails(defaultMusic)
        playListDetailAdapter.setPlayListsData(playListDetailModels)

        // Remembered so the back button can rebuild this category's playlist grid from a track
        // list.
        playListCategoryAdapter.setClickListener { model ->
            modelCategory = model
            prev_menu_title.text = menu_title.text
            menu_title.text = model.getTitle()
            prev_menu_img.visibility = View.VISIBLE
            playListAdapter.setPlayListsData(parsePlayList(model.getName()))
            recyclerView.setAdapter(playListAdapter)
            recyclerView.setLayoutManager(GridLayoutManager(this@MainActivity, 3))
            Analytics.event("Playlist Category", "Click")
            Analytics.screen("Playlist Category[${model.getName()}]")
        }
        // The title changes at once, but the track list replaces the grid only when
        // fetchPlayListDetails gets a response or finds cached JSON.
        playListAdapter.setClickListener { model ->
            prev_menu_title.text = menu_title.text
            menu_title.text = model.getTitle()
            fetchPlayListDetails(model.getUrl())
            isPlayListShowing = true
            Analytics.event("Playlist", "Click")
            Analytics.screen("Playlist[${model.getTitle()}]")
        }
        // Goes back one level: from tracks to the remembered category's playlists, or from
        // playlists to the category list. At the category list the else branch runs again and just
        // redraws it.
        prev_menu_btn.setOnClickListener { v ->
            if (isPlayListShowing) {
                prev_menu_title.text = "دسته\u200Cبندی\u200Cها"
                menu_title.text = modelCategory.getTitle()
                playListAdapter.setPlayListsData(parsePlayList(modelCategory.getName()))
                recyclerView.setAdapter(playListAdapter)
                recyclerView.setLayoutManager(GridLayoutManager(this@MainActivity, 3))
                isPlayListShowing = false
                Analytics.event("Playlist", "Back Menu Button")
                Analytics.screen("Playlist Category[${modelCategory.getName()}]")
            } else {
                prev_menu_title.text = ""
                menu_title.text = "دسته\u200Cبندی\u200Cها"
                prev_menu_img.visibility = View.GONE
                playListCategoryAdapter.setPlayListsData(playListCategoryModels())
                recyclerView.setLayoutManager(GridLayoutManager(this@MainActivity, 2))
                recyclerView.setAdapter(playListCategoryAdapter)
                playListDetailAdapter.notifyDataSetChanged()
                Analytics.event("Playlist Categories", "Back Menu Button")
                Analytics.screen("Playlist Categories")

            }
        }

        // Loads every track of the clicked item's list into the player, keeps that list as the
        // extra for title lookups, and plays the clicked track by its position in the list. All
        // items from one parse share one list, so the whole playlist is queued.
        playListDetailAdapter.setClickListener { model ->
            val playlistModel = PlaylistModel()
            for (pl in model.getPlaylist())
                playlistModel.add(MediaType.URL, pl.getUrl())
            playlistModel.putExtra(model.getPlaylist())
            getPlayerBox().setPlayList(playlistModel)
            getPlayerBox().play(model.getPlaylist().indexOf(model))
            songTitle.text = model.getTitle()
            bSongTitle.text = model.getTitle()
            Analytics.event("Playlist Detail", "Click")
            Analytics.screen("Playlist Detail[${model.getTitle()}]")
        }
    }

    /**
     * Names must match top-level array keys in playlists.json, because parsePlayList looks them up
     * by name; the titles are what the menu shows.
     */
    private fun playListCategoryModels(): ArrayList<PlayListCategoryModel> {
        val playListCategoryModels = ArrayList<PlayListCategoryModel>()
        val model = PlayListCategoryModel()
        model.setName("music")
        model.setTitle("موسیقی خواب")
        model.setIcon("drawable/ic_podcast")
        model.setImage("drawable/music")
        val model2 = PlayListCategoryModel()
        model2.setName("fiction")
        model2.setTitle("داستان")
        model2.setIcon("drawable/ic_story")
        model2.setImage("drawable/story")
        val model3 = PlayListCategoryModel()
        model3.setName("podcast")
        model3.setTitle("پادکست")
        model3.setIcon("drawable/ic_podcast")
        model3.setImage("drawable/podcast")
        playListCategoryModels.add(model)
        playListCategoryModels.add(model2)
        playListCategoryModels.add(model3)

        return playListCategoryModels
    }

    /**
     * Shows a progress view, then requests the playlist JSON with a 3-second timeout. On success
     * the JSON is cached under its URL and shown as a one-column track list. On error the last
     * cached copy for that URL is shown, or the playlist grid if there is no cached copy.
     */
    private fun fetchPlayListDetails(MUSIC_JSON_URL: String) {
        val fadeProgress = findViewById<FadeProgress>(R.id.fadeProgress)
        val progress = Progress(this)
        progress.setProgress(fadeProgress)
        progress.load()
        isError = false
        ConnectionRequest.Builder(getActivity(), "GET", MUSIC_JSON_URL)
                .setTimeOut(3000)
                .setOnRequestListener(object : OnRequestListener {
                    override fun success(json: String) {
                        // isError is set in error() and cleared when a fetch starts, so a response
                        // is dropped only when a request failed after this fetch began.
                        if (!isError) {
                            progress.hide()
                            Log.d("Fetch Success", json)
                            Cache.put(MUSIC_JSON_URL, json)
                            cachedMusic = json
                            val playListDetailModels = parsePlayListDetails(cachedMusic)
                            playListDetailAdapter.setPlayListsData(playListDetailModels)
                            recyclerView.setAdapter(playListDetailAdapter)
                            recyclerView.setLayoutManager(GridLayoutManager(getActivity(), 1))
                        }
                    }

                    override fun error(reason: String) {
                        // Posted through handler so the Toast and the view changes run on the
                        // handler's thread; isError is set there as well.
                        handler.post {
                            isError = true
                            progress.hide()
                            Toast.makeText(getActivity(), "خطا در برقراری ارتباط با سرور!", Toast.LENGTH_LONG).show()
                            Log.d("Fetch Error", reason)
                            // The URL itself is the cache key, matching the put in success.
                            cachedMusic = Cache.get(MUSIC_JSON_URL, "")
                            if (!cachedMusic.isEmpty()) {
                                val playListDetailModels = parsePlayListDetails(cachedMusic)
                                playListDetailAdapter.setPlayListsData(playListDetailModels)
                                recyclerView.setAdapter(playListDetailAdapter)
                                recyclerView.setLayoutManager(GridLayoutManager(getActivity(), 1))
                            } else {
                                recyclerView.setAdapter(playListAdapter)
                                recyclerView.setLayoutManager(GridLayoutManager(getActivity(), 3))
                            }
                        }
                    }
                })
                .sendRequest()
    }


    /**
     * Looks up the array named title in playlists.json and turns each entry into a PlayListModel
     * holding its title, its url and an image URL made by joining site and image with a slash.
     * Returns null if the asset text is not valid JSON or has no such array.
     */
    private fun parsePlayList(title: String): ArrayList<PlayListModel>? {
        try {
            val obj = JSONObject(loadJSONFromAsset())
            val m_jArry = obj.getJSONArray(title)
            playListModels.clear()
            for (i in 0 until m_jArry.length()) {
                val jo_inside = m_jArry.optJSONObject(i)

                val playListModel = PlayListModel()
                playListModel.setTitle(jo_inside.optString("title"))
                playListModel.setUrl(jo_inside.optString("url"))
                val site = jo_inside.optString("site")
                val image = jo_inside.optString("image")
                playListModel.setImage("$site/$image")
                playListModels.add(playListModel)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.d("Parse Data", playListModels.toString())
            return null
        }

        return playListModels
    }

    /**
     * Turns the "music" array into track models. Each playable URL is site + "/" + source, so site
     * "s" and source "a.mp3" give "s/a.mp3", and artwork joins site and image the same way. Every
     * model gets the same list as its playlist, which is why one click can queue all of them.
     * Invalid JSON or a missing "music" array yields an empty list, not null.
     */
    private fun parsePlayListDetails(response: String): List<PlayListDetailModel>? {
        val playListDetailModels = ArrayList<PlayListDetailModel>()
        try {
            val obj = JSONObject(response)
            val m_jArry = obj.getJSONArray("music")

            for (i in 0 until m_jArry.length()) {
                val jo_inside = m_jArry.optJSONObject(i)

                val playListDetailModel = PlayListDetailModel()
                playListDetailModel.setTitle(jo_inside.optString("title"))
                val site = jo_inside.optString("site")
                val source = jo_inside.optString("source")
                playListDetailModel.setUrl("$site/$source")
                val image = jo_inside.optString("image")
                playListDetailModel.setImageUrl("$site/$image")
                playListDetailModel.setAlbum(jo_inside.optString("album"))
                // optString turns a numeric duration such as 103 into the text "103".
                playListDetailModel.setDuration(jo_inside.optString("duration"))
                playListDetailModel.setPlaylist(playListDetailModels)
                playListDetailModels.add(playListDetailModel)
            }
        } catch (e: JSONException) {
            e.printStackTrace()

        }

        return playListDetailModels
    }

    /**
     * Reads playlists.json with one read sized by available() and decodes it as UTF-8; returns
     * null if the asset cannot be opened or read.
     */
    fun loadJSONFromAsset(): String? {
        var json: String? = null
        try {
            val `is` = getActivity().assets.open("playlists.json")
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            json = String(buffer, charset("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

        return json
    }


    /**
     * Requests the full music JSON with a 60-second timeout and stores it under the "MUSIC_JSON"
     * cache key only when that key is empty, so an existing cached copy is never replaced here;
     * errors are only logged.
     */
    private fun fetchMusic() {
        val MUSIC_JSON_URL = "http://media.example/music.json"
        ConnectionRequest.Builder(getActivity(), "GET", MUSIC_JSON_URL)
                .setTimeOut(60000)
                .setOnRequestListener(object : OnRequestListener {
                    override fun success(json: String) {
                        val music = Cache.get("MUSIC_JSON", "")
                        if (music == null || StringHelper.isEmpty(music)) {
                            Cache.put("MUSIC_JSON", json)
                            cachedMusic = json
                        }
                        Log.d("Fetch Success", json)
                    }

                    override fun error(reason: String) {
                        Log.d("Fetch Error", reason)
                    }
                })
                .sendRequest()
    }

    private fun initTxtTime() {
        txtCurrentTime = findViewById(R.id.time_current)
        txtEndTime = findViewById(R.id.player_end_time)

    }

    /**
     * Wires the shared PlayerBox to both control sets, the mini player and the bar, so one player
     * drives both play buttons and both seek bars. It then shows the connectivity animation, loads
     * the adapter's tracks as the starting playlist and sets the play icons from the player's
     * current state. It must run after initBottomSheet, whose adapter it reads.
     */
    private fun initPlayerBox() {

        initTxtTime()
        buffering = findViewById(R.id.buffering)
        btnNext = findViewById(R.id.btnNext)
        btnPlay = findViewById(R.id.btnPlay)
        seekPlayerProgress = findViewById(R.id.mediacontroller_progress)
        bPlayButton = getActivity().findViewById(R.id.b_play_button)
        bSeekBar = getActivity().findViewById(R.id.b_progress_bar)

        getPlayerBox().setLooping(true)
        getPlayerBox().setRepeatMode(2)
        // On each track change, the player's current index selects an entry in the playlist's
        // extra list; that entry updates both titles and gives the track adapter the playing URL.
        // The extra must therefore be a PlayListDetailModel list in the same order as the queued
        // URLs.
        getPlayerBox().addOnMediaChangedListener { current ->
            if (current != null) {
                val mediaList = current.getExtra() as List<PlayListDetailModel>?
                songTitle.text = mediaList!![current.getCurrentIndex()].getTitle()
                bSongTitle.text = mediaList[current.getCurrentIndex()].getTitle()
                playListDetailAdapter.setPlayingUrl(mediaList[current.getCurrentIndex()].getUrl())
            }
        }

        // clear drops previously registered views before both control sets are added again.
        getPlayerBox().getViewManager()
                .clear()
                .addPlaybackView(btnPlay, 1)
                .addNextView(btnNext)
                .addSeekBar(seekPlayerProgress)
                .addPlaybackView(bPlayButton, 1)
                .addSeekBar(bSeekBar)
                .addRunningTimeView(txtCurrentTime)
                .addRemainingTimeView(txtEndTime)
                .setOnPlayerStateListener(object : OnPlayerStateListener {

                    // Five status values are handled. 1 switches both buttons to the pause icon
                    // and runs the connectivity check, 2 and 3 switch them back to the play icon,
                    // 4 shows the buffering spinner and 8 hides it; any other value is ignored.
                    override fun onStatusChanged(status: Int) {
                        when (status) {
                            1 -> {
                                if (isPlaybackPlay) {
                                    isPlaybackPlay = false
                                    btnPlay.setImageResource(R.drawable.ic_pause)
                                    bPlayButton!!.setImageResource(android.R.drawable.ic_media_pause)
                                    Log.d("play", "jjjjjjj")
                                    Analytics.event("Play", "Click")
                                    if (!isOnline) {
                                        isDisconnectedLastTime = true
                                        disconnected.visibility = View.VISIBLE
                                        disconnected.playAnimation()
                                        // Listeners are cleared before one is added, so repeated
                                        // plays do not stack duplicate end listeners.
                                        disconnected.removeAllAnimatorListeners()
                                        disconnected.addAnimatorListener(object : AnimatorListenerAdapter() {
                                            override fun onAnimationEnd(animation: Animator) {
                                                disconnected.visibility = View.INVISIBLE
                                            }
                                        })
                                    } else if (isDisconnectedLastTime) {
                                        isDisconnectedLastTime = false
                                        connected.visibility = View.VISIBLE
                                        connected.playAnimation()
                                        connected.removeAllAnimatorListeners()
                                        connected.addAnimatorListener(object : AnimatorListenerAdapter() {
                                            override fun onAnimationEnd(animation: Animator) {
                                                connected.visibility = View.INVISIBLE
                                            }
                                        })
                                    }
                                }

                            }

                            2 -> if (!isPlaybackPlay) {
                                isPlaybackPlay = true
                                btnPlay.setImageResource(R.drawable.ic_play)
                                bPlayButton!!.setImageResource(android.R.drawable.ic_media_play)
                            }

                            3 -> {
                                if (!isPlaybackPlay) {
                                    isPlaybackPlay = true
                                    btnPlay.setImageResource(R.drawable.ic_play)
                                    bPlayButton!!.setImageResource(android.R.drawable.ic_media_play)
                                }
                            }
                            4 -> showBuffering()
                            8 -> hideBuffering()
                            else -> {
                            }
                        }
                    }

                    override fun onPrepared(duration: Int) {

                    }

                    override fun onBuffer(bufferedPercent: Int) {

                    }

                    override fun onProgress(currentDuration: Int) {

                    }

                    // Errors only hide the spinner; the play icon is left unchanged.
                    override fun onError(error: Int) {
                        hideBuffering()
                    }
                })


        // The same offline and back-online animation logic as in the status handler, run once at
        // start-up; each animation hides its view when it ends.
        if (!isOnline) {
            isDisconnectedLastTime = true
            disconnected.visibility = View.VISIBLE
            disconnected.playAnimation()
            disconnected.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    disconnected.visibility = View.INVISIBLE
                }
            })
        } else if (isDisconnectedLastTime) {
            isDisconnectedLastTime = false
            connected.visibility = View.VISIBLE
            connected.playAnimation()
            connected.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    connected.visibility = View.INVISIBLE
                }
            })
        }
        if (playListDetailAdapter != null) {
            // Queues the tracks the track adapter holds, with the adapter's list as the extra that
            // the media-changed listener indexes.
            val playlistModel = PlaylistModel()
            for (p in playListDetailAdapter.getData()) {
                playlistModel.add(MediaType.URL, p.getUrl())
            }
            playlistModel.putExtra(playListDetailAdapter.getData())
            getPlayerBox().setPlayList(playlistModel)
        }
        if (getPlayerBox().isPlaying) {
            btnPlay.setImageResource(R.drawable.ic_pause)
            bPlayButton!!.setImageResource(android.R.drawable.ic_media_pause)
        } else {
            btnPlay.setImageResource(R.drawable.ic_play)
            bPlayButton!!.setImageResource(android.R.drawable.ic_media_play)
        }

    }


    /**
     * Sets both titles from the playlist extra at index; the loop body acts only when i equals
     * index, so an index at or past the list's end changes nothing.
     */
    private fun putTrackExtra(index: Int) {
        val arrayList = getPlayerBox().getPlaylist().getExtra() as ArrayList<*>
        for (i in index until arrayList.size) {
            if (i == index) {
                val model = arrayList[index] as PlayListDetailModel
                songTitle.text = model.getTitle()
                bSongTitle.text = model.getTitle()
            }
        }
    }

    private fun hideBuffering() {
        buffering.visibility = View.INVISIBLE
    }

    private fun showBuffering() {
        buffering.visibility = View.VISIBLE
    }

    /**
     * Builds a playlist from cachedMusic with title and URL only, keeping the URLs and the extra
     * models in the same order. If an entry is not a JSON object, parsing stops there and the
     * tracks read so far are returned.
     */
    private fun getPlayList(): PlaylistModel {
        val playlistModel = PlaylistModel()
        val playList = ArrayList<PlayListDetailModel>()
        try {
            val obj = JSONObject(cachedMusic)
            val m_jArry = obj.getJSONArray("music")
            val random = Random()
            for (i in 0 until m_jArry.length()) {
                val jo_inside = m_jArry.getJSONObject(i)
                val model = PlayListDetailModel()
                val site = jo_inside.optString("site")
                val source = jo_inside.optString("source")


                model.setTitle(jo_inside.optString("title"))
                model.setUrl("$site/$source")
                playlistModel.add(MediaType.URL, model.getUrl())
                playList.add(model)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        playlistModel.putExtra(playList)
        return playlistModel
    }


    /**
     * Queried anew on each read, so two reads can give different results.
     */
    val isOnline: Boolean
        get() = ConnectChecker.isInternetAvailable(getActivity())


    /**
     * Tags the fragment with its simple class name, then asks it to place itself in
     * R.id.container.
     */
    fun presentFragment(fragment: AbstractFragment, addToBackStack: Boolean) {
        fragment.setTagId(fragment.javaClass.simpleName)
        fragment.actionFragment(R.id.container, 0, addToBackStack)
    }


    /**
     * The init listener does nothing, so code after setAggregator does not wait for
     * initialisation.
     */
    private fun setAggregator(type: Int) {
        Payment.getInstance().setAggregator(this, type,
                object : ZenvadexAggregator.IInitListener {
                    override fun onInit() {
                    }
                })

    }

    private fun initialize() {

        // The Zenvadex version flag is checked first, so if both flags match, the Zenvadex setting
        // wins.
        if ("zenvadex" == ApplicationLoader.CONFIG_APP_VERSION_ZENVADEX) {
            setAggregator(Payment.ZENVADEX)
        } else if ("zenvadex" == ApplicationLoader.CONFIG_APP_VERSION_WHITE) {
            setAggregator(Payment.WHITE)
        }

    }

    /**
     * Payment sees the result first, then the base class, then mainFragment if one was created.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Payment.getInstance().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)

        if (mainFragment != null)
            mainFragment!!.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * After the player is destroyed, the static player and instance are cleared, so the next
     * getPlayerBox call builds a fresh player and getInstance returns null.
     */
    override fun onDestroy() {
        Payment.getInstance().onDestroy()
        super.onDestroy()
        if (getPlayerBox() != null) {
            getPlayerBox().destroy()
        }
        playerBox = null
        instance = null
    }


    // Copies the bundled content database into the cache directory on first run
    private fun copyContent() {
        // The copy runs only when no file exists in the cache directory; an existing file is never
        // replaced, even if the asset differs.
        val file = File(getCacheDir(), "content.sqlite")
        try {
            if (!file.exists()) {
                val `in` = getAssets().open("content.sqlite")
                val out = FileOutputStream(file)
                // Copies in 1024-byte chunks and writes only the bytes that each read returned.
                val buffer = ByteArray(1024)
                var read: Int
                while ((`in`.read(buffer)).also { read = it } != -1) {
                    out.write(buffer, 0, read)
                }
                out.close()
                `in`.close()
                Log.d("Dasdasasdads", "ok")
            }
        } catch (e: Exception) {
            Log.d("Dasdasasdads", e.toString())
            // A copy that failed part way is removed, so the next run copies it again.
            file.delete()
        }

    }

}
