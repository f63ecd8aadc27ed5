/*
 * Loads a chef's operating hours from the server and shows them as one list row per day. The chef
 * id comes from PrefsHelper, a loading animation covers the wait, and the response's chefophrs
 * array is turned into DayHours rows shown through OpHoursAdapter; an empty array hides the header
 * views and shows the empty-list view instead. Each day's meal slots are also collected into
 * mealsByDay, keyed by day name. A JSON error and a failed request both end in
 * NetworkUtils.showRequestFailed, and with no network the no-internet message is shown without a
 * request.
 */
package belnera.com.belnera.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import belnera.com.belnera.R;
import belnera.com.belnera.adapters.OpHoursAdapter;
import belnera.com.belnera.api.ApiClient;
import belnera.com.belnera.helpers.AppConstants;
import belnera.com.belnera.helpers.BeeGif;
import belnera.com.belnera.helpers.NetworkUtils;
import belnera.com.belnera.helpers.PrefsHelper;
import belnera.com.belnera.model.DayHours;
import belnera.com.belnera.model.MealSlot;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationHoursActivity extends BaseActivity {

    Toolbar toolbar;
    ListView hoursList;
    BeeGif loader;
    ArrayList<DayHours> items;
    TextView titleView;
    TableRow tableRow;

    /**
     * Insertion-ordered, so days keep the order the server sent them; a day name that repeats
     * replaces the earlier slot list but keeps its original position.
     */
    LinkedHashMap<String,ArrayList<MealSlot>> mealsByDay = new LinkedHashMap<String,ArrayList<MealSlot>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_hours);
        hoursList = (ListView)findViewById(R.id.lstFoodAvailableHours);
        tableRow = (TableRow)findViewById(R.id.tableRow3);
        titleView = (TextView) findViewById(R.id.lblOperationHourTitle);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RelativeLayout gifContainer = (RelativeLayout)findViewById(R.id.beeGifOperations);
        BeeGif loadingGif = (BeeGif)gifContainer.findViewById(R.id.view);
        loadingGif.setVisibility(View.VISIBLE);
        loader = loadingGif;
        if(NetworkUtils.isNetworkAvailable(OperationHoursActivity.this)) {
            ApiClient client = new ApiClient(OperationHoursActivity.this);
            String id = PrefsHelper.getString2(OperationHoursActivity.this, AppConstants.Keys.chefId);
            // The id is sent as a query parameter, e.g. chefOperationHours2/?id=<chefId>.
            String url = "chefOperationHours2/?id=" + id;
            client.request(url, new Response.Listener() {

                @Override
                public void onResponse(Object response) {

                    JSONObject responseObject = (JSONObject) response;
                    // Hidden before parsing, so the loader disappears even if the JSON below
                    // fails.
                    loader.setVisibility(View.GONE);
                    try {
                        ArrayList<String> days = new ArrayList<String>();
                        items = new ArrayList<DayHours>();
                        JSONArray operationsArray = responseObject.getJSONArray("chefophrs");
                        if (operationsArray.length() > 0) {
                            for (int i = 0; i < operationsArray.length(); i++) {
                                DayHours item = new DayHours();
                                ArrayList<MealSlot> mealSlots = new ArrayList<MealSlot>();
                                // These six strings carry slot values out of the loops into the
                                // row's summary. They start empty, so a day with no slots gets an
                                // empty title and a range of just " - ".
                                String fT="";
                                String tT="";
                                String mtype="";
                                String fT1="";
                                String tT1="";
                                String mtype1="";
                                JSONObject current = operationsArray.getJSONObject(i);
                                String day = current.getString("day");
                                days.add(day);

                                item.note = "";
                                item.secondTimeRange = "";
                                item.remark = "";
                                item.secondMealType = "";
                                item.quantity = "";
                                item.price = "";
                                item.day = current.getString("day");

                                // Alternates 0 and 1 by position, e.g. the fourth day (i = 3) gets
                                // 1, giving the adapter an even/odd marker for each row.
                                if(i % 2 == 0) {
                                    item.rowParity = 0;
                                } else
                                    item.rowParity = 1;

                                JSONArray lines1Array = current.getJSONArray("lines");
                                JSONArray lines2Array = current.getJSONArray("lines2");
                                // There are three cases. When both arrays are filled, each lines
                                // entry is paired with the lines2 entry at the same index. When
                                // only lines is filled, just the first meal's fields are set. When
                                // lines is empty, no slots are added, whatever lines2 holds.
                                if(lines1Array.length() > 0 && lines2Array.length() > 0) {
                                    System.out.println("Maior que zero");
                                    for(int ct = 0; ct < lines1Array.length(); ct++) {
                                        MealSlot mealSlot = new MealSlot();

                                        JSONObject object1 = lines1Array.getJSONObject(ct);
                                        mealSlot.mealType = object1.getString("mealtype");
                                        mealSlot.timeFrom = object1.getString("time_from");
                                        mealSlot.timeTo = object1.getString("time_to");
                                        mealSlot.preparationTime = object1.getString("preparation_time");


                                        // Indexed by the lines loop counter, so lines2 must have
                                        // at least as many entries as lines; a shorter array
                                        // throws JSONException, which the catch below reports as a
                                        // failed request.
                                        JSONObject object2 = lines2Array.getJSONObject(ct);
                                        mealSlot.secondMealType = object2.getString("mealtype1");
                                        mealSlot.secondTimeFrom = object2.getString("time_from1");
                                        mealSlot.secondTimeTo = object2.getString("time_to1");

                                        mealSlots.add(mealSlot);


                                         // Overwritten on every pass, so after the loop they hold
                                         // only the last slot; e.g. slots 08:00-10:00 then
                                         // 12:00-14:00 leave fT as "12:00" and tT as "14:00".
                                         fT = object1.getString("time_from");
                                         tT = object1.getString("time_to");
                                         mtype = object1.getString("mealtype");
                                         mtype1 = object2.getString("mealtype1");
                                         fT1 = object2.getString("time_from1");
                                         tT1 = object2.getString("time_to1");

                                    }
                                } else if(lines1Array.length() > 0 && lines2Array.length() == 0) {
                                    System.out.println("Igual a zero");
                                    for(int ct = 0; ct < lines1Array.length(); ct++) {
                                        MealSlot mealSlot = new MealSlot();

                                        JSONObject object1 = lines1Array.getJSONObject(ct);
                                        mealSlot.mealType = object1.getString("mealtype");
                                        mealSlot.timeFrom = object1.getString("time_from");
                                        mealSlot.timeTo = object1.getString("time_to");
                                        mealSlot.preparationTime = object1.getString("preparation_time");

                                        mealSlots.add(mealSlot);


                                        // Only the first meal's summary is kept here. fT1, tT1 and
                                        // mtype1 stay empty, so the row's second range becomes " -
                                        // ".
                                        fT = object1.getString("time_from");
                                        tT = object1.getString("time_to");
                                        mtype = object1.getString("mealtype");


                                    }
                                }
                                mealsByDay.put(day,mealSlots);
                                item.title = mtype;
                                // Joins the two times with a spaced dash, e.g. "12:00" and "14:00"
                                // give "12:00 - 14:00".
                                item.timeRange = fT +" - "+ tT;
                                item.secondMealType = mtype1;
                                item.secondTimeRange = fT1 +" - "+ tT1;

                                items.add(item);

                            }

                            // The adapter is attached only once every day has parsed; an exception
                            // part way through leaves the list without an adapter.
                            OpHoursAdapter adapter = new OpHoursAdapter(OperationHoursActivity.this, items);
                            hoursList.setAdapter(adapter);


                        }
                        else{
                            tableRow.setVisibility(View.GONE);
                            titleView.setVisibility(View.GONE);
                            // With no days, both the header row and the title are hidden and the
                            // list's empty view takes over.
                            hoursList.setEmptyView(findViewById(R.id.emptyList));
                        }

                    } catch (JSONException e) {
                        NetworkUtils.showRequestFailed(OperationHoursActivity.this);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loader.setVisibility(View.GONE);
                    NetworkUtils.showRequestFailed(OperationHoursActivity.this);
                }
            });
        } else
            NetworkUtils.showNoInternet(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
