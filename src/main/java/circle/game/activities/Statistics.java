/*
 * Shows one online player's statistics and a switchable leaderboard, both fetched by Volley form
 * POSTs. onCreate reads permanent_id, player_name and country_code from the intent extras, queues
 * getStatistics and binds the shared playerStatisticsList to the list adapter. Only after the
 * profile response is parsed does bottomBarConfig install the tab listener, so leaderboard fetches
 * through getAllStatistics can start only once the profile has loaded. Each of the three
 * leaderboards is throttled separately by its own last-success timestamp, in seconds, compared
 * against requestIntervalSeconds.
 */
package circle.game.activities;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import circle.game.adapter.PlayerAllStatisticsListAdapter;
import circle.game.bead16.PlainBaseActivity;
import circle.game.bead16.R;
import circle.game.parser.JSONParser;
import circle.game.pojo.PlayerStatistics;
import circle.game.utils.Country;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Statistics extends PlainBaseActivity implements View.OnClickListener
{
    private PlayerAllStatisticsListAdapter allPlayerStatisticsListAdapter;
    RequestQueue requestQueue;
    String permanentId, playerName, blankTextD = "", blankTextE = "",countryCode;
    BottomBar bottomBar;
    /**
     * The same list instance is handed to the adapter in onCreate; responses clear and refill it
     * in place and then notify the adapter.
     */
    private ArrayList<PlayerStatistics> playerStatisticsList = new ArrayList<>();
    private ListView lvAllPlayer;
    private AdapterView.OnItemClickListener mPlayerListClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The list position indexes playerStatisticsList directly, because that list backs the
            // adapter row for row.
            PlayerStatistics playerStatistics = playerStatisticsList.get(position);

            toast(playerStatistics.getCountry().toUpperCase());
        }
    };

    private void bottomBarConfig()
    {
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);

        // Each tab passes its own endpoint and its own last-success time, so the throttle on one
        // leaderboard does not hold back the other two.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener()
        {
            @Override
            public void onTabSelected(@IdRes int tabId)
            {
                switch (tabId)
                {
                    case R.id.tab_global:
                        getAllStatistics(URLs.ONLINE_PLAYER_ALL_STATISTICS, lastGlobalRequestTime);
                        break;

                    case R.id.tab_today:
                        getAllStatistics(URLs.ONLINE_PLAYER_ALL_STATISTICS_TODAY, lastTodayRequestTime);
                        break;

                    case R.id.tab_nearby:
                        getAllStatistics(URLs.ONLINE_PLAYER_ALL_STATISTICS_REGION, lastRegionRequestTime);
                        break;
                }
            }
        });
    }

    private void registerEvent()
    {
        // A single handler serves all of these views; onClick tells them apart by view id.
        for (Integer id : new Integer[]{R.id.iv_avatar, R.id.exit, R.id.iv_points, R.id.iv_win, R.id.iv_lose, R.id.iv_rank, R.id.iv_duration})
        {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void response(String response)
    {
        Log.e("online", response);
    }

    private void setPlayerName()
    {
        // The name is shown only when the stored preference differs from Prefs.EMPTY, so the text
        // set from the server response otherwise stays in place.
        final String playerName = getPreference(Prefs.PLAYER_NAME);

        if (! playerName.equals(Prefs.EMPTY)) ((TextView) findViewById(R.id.txt_player_name)).setText(playerName);
    }

    private void setProfileImage()
    {
        ImageView avatar = (ImageView) findViewById(R.id.iv_avatar);

        setAvatar(avatar);
    }

    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish() so this exit animation replaces the default one, mirroring
        // the entry animation set in onCreate.
        overridePendingTransition(R.anim.fadein, R.anim.statistics_slide_out);
    }

    public void getAllStatistics(final String url, long lastRequestTime)
    {
        // Times are kept in whole seconds to match requestIntervalSeconds. Example: last success
        // at 1000 and now 1010 gives an interval of 10, which is at most 30, so the request is
        // refused with "Please request after 20 seconds." An interval of exactly 30 is still
        // refused.
        long requestTime = System.currentTimeMillis() / 1000;
        long interval = requestTime - lastRequestTime;

        if (interval <= requestIntervalSeconds)
        {
            toast("Please request after " + (requestIntervalSeconds - interval) + " seconds.");
            return;
        }

        StringRequest playerJoinRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // The list is cleared before parsing, so a response that fails to parse
                        // leaves the list empty; the catch block still notifies the adapter so the
                        // screen shows that empty state.
                        playerStatisticsList.clear();

                        try
                        {
                            final ArrayList<PlayerStatistics> playerStatisticsList_ = JSONParser.getAllPlayerStatistics(response);

                            playerStatisticsList.addAll(playerStatisticsList_);

                            allPlayerStatisticsListAdapter.notifyDataSetChanged();

                            lvAllPlayer.setSelection(0);

                            // The timestamp is matched by URL and recorded only after a successful
                            // parse. A failed or unparsable request does not start the throttle,
                            // so it can be retried at once.
                            if (url.equals(URLs.ONLINE_PLAYER_ALL_STATISTICS)) lastGlobalRequestTime = requestTime;
                            else if (url.equals(URLs.ONLINE_PLAYER_ALL_STATISTICS_TODAY)) lastTodayRequestTime = requestTime;
                            else if (url.equals(URLs.ONLINE_PLAYER_ALL_STATISTICS_REGION)) lastRegionRequestTime = requestTime;
                        } catch (Exception e)
                        {
                            Log.e("ex", e.toString());
                            allPlayerStatisticsListAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {

            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley sends this map as the form-encoded POST body.
                final Map<String, String> params = new HashMap<>();

                params.put("permanent_id", permanentId);
                params.put("player_name", playerName);
                params.put("country_code", countryCode);

                return params;
            }
        };
        // Ten-second timeout, zero retries and a backoff multiplier of 1, so each request is
        // attempted only once.
        playerJoinRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        requestQueue.add(playerJoinRequest);
    }
    public void getStatistics()
    {
        StringRequest playerJoinRequest = new StringRequest(Request.Method.POST, URLs.ONLINE_PLAYER_STATISTICS,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            final JSONObject json = new JSONObject(response);
                            final String playerName = json.getString("player_name");
                            // A literal "null" player name in the response closes the screen
                            // before any view is filled.
                            if(playerName.equals("null"))
                            {
                                Statistics.this.finish();
                                return;
                            }

                            // ids and tags are parallel arrays: the value under tags[i] goes into
                            // the TextView ids[i], so the two must keep the same order and length.
                            final Integer[] ids = {R.id.txt_player_name, R.id.txt_points, R.id.txt_win, R.id.txt_lose, R.id.txt_rank};
                            final String[] tags = {"player_name", "points", "win", "lose", "rank"};
                            int count = 0;

                            for (String tag : tags)
                            {
                                ((TextView)findViewById(ids[count++])).setText(json.getString(tag));
                            }

                            ((TextView)findViewById(R.id.txt_country)).setText(json.getString("country").toUpperCase());

                            ImageView flag = (ImageView)findViewById(R.id.iv_flag);
                            String countryCode = json.getString("country_code");

                            // A country code that is empty or the text "null" is looked up as
                            // "unknown" instead.
                            if(countryCode.length() == 0 || countryCode.equals("null")) countryCode = "unknown";
                            flag.setBackgroundResource(Country.getFlagID(countryCode));


                            // Duration arrives in seconds and is split into hours, minutes and
                            // seconds. Example: 3725 gives 1 hour, (3725 % 3600) / 60 = 2 minutes
                            // and 3725 % 60 = 5 seconds, formatted "01:02:05".
                            final int duration = Integer.parseInt(json.getString("duration"));

                            final int hour = duration / 3600;
                            final int min = (duration % 3600) / 60;
                            final int second = duration % 60;

                            final String dur = String.format("%02d:%02d:%02d", hour, min, second);

                            ((TextView)findViewById(R.id.txt_duration)).setText(dur);

                            setPlayerName();
                            // The leaderboard tabs are wired only here, after the profile fields
                            // have been filled.
                            bottomBarConfig();
                        } catch (Exception e)
                        {
                            // Any parse or lookup failure stops filling at that point, leaving the
                            // fields after it unset and the bottom bar unconfigured.
                            Log.e("ex j", e.toString());
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {

            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                final Map<String, String> params = new HashMap<>();
                params.put("permanent_id", permanentId + "");
                params.put("player_name", playerName);
                return params;
            }
        };
        playerJoinRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        requestQueue.add(playerJoinRequest);
    }
    @Override
    public void onClick(View v)
    {
        // Exit returns before the toast, and an unlisted id also returns, so toast is never
        // reached with a null message.
        String message = null;
        switch (v.getId())
        {
            case R.id.exit:
                finish();
                return;
            case R.id.iv_avatar:
                message = "In development.";
                break;
            case R.id.iv_win:
                message = "You win.";
                break;
            case R.id.iv_lose:
                message = "You lose.";
                break;
            case R.id.iv_rank:
                message = "Your rank.";
                break;
            case R.id.iv_points:
                message = "Your points.";
                break;
            case R.id.iv_duration:
                message = "Total time you played.";
                break;
            default:
                return;
        }
        toast(message);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.statistics_slide_in, R.anim.fadeout);
        // Must come before setContentView, because requestWindowFeature throws once content has
        // been set.
        setFullScreen();
        setContentView(R.layout.statistics);
        registerEvent();
        requestQueue = Volley.newRequestQueue(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras the profile request is never made, so the bottom bar is never configured
        // and the leaderboard cannot be loaded.
        if (bundle != null)
        {
            permanentId = bundle.getString("permanent_id");
            playerName = bundle.getString("player_name");
            countryCode = bundle.getString("country_code");

            getStatistics();
        }
        setProfileImage();
        playerStatisticsList.clear();
        // The adapter is attached after getStatistics has been queued; this is fine because Volley
        // delivers responses on the main thread, after onCreate returns.
        allPlayerStatisticsListAdapter = new PlayerAllStatisticsListAdapter(this, playerStatisticsList);
        lvAllPlayer = (ListView) findViewById(R.id.lv_all_player_statistics);
        lvAllPlayer.setAdapter(allPlayerStatisticsListAdapter);
        lvAllPlayer.setOnItemClickListener(mPlayerListClickListener);
    }

    @Override
    public void setFullScreen()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void toast(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Epoch seconds of the last successful fetch for each tab; the initial 0 lets the first
     * request through.
     */
    long lastGlobalRequestTime;
    long lastTodayRequestTime;
    long lastRegionRequestTime;
    long requestIntervalSeconds = 30;
}
