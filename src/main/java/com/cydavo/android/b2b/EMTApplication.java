/*
 * Builds the app-wide objects once, in onCreate, and keeps this object in a static field that
 * getInstance returns. The four network services come from ApiService's companion factories and
 * the database from EMTDatabase. Two background loads then fill the airport list and the
 * configuration without holding up start-up. Until those loads finish, or if they fail, the
 * getters return the starting values: an empty airport list and a null configuration.
 */
package com.cydavo.android.b2b;

import android.app.Application;

import com.cydavo.android.b2b.apis.ApiService;
import com.cydavo.android.b2b.apis.ApiServiceInterface;
import com.cydavo.android.b2b.apis.CloudApiService;
import com.cydavo.android.b2b.apis.LoggerServiceInterface;
import com.cydavo.android.b2b.common.beans.B2BConfiguration;
import com.cydavo.android.b2b.common.calendar.CalendarApiResponse;
import com.cydavo.android.b2b.common.database.EMTDatabase;
import com.cydavo.android.b2b.common.database.entities.AirportEntity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the app-wide services, the airport list from the bundled database and the configuration
 * fetched at start; screens reach it through getApplication().
 */
public class EMTApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null before the Application's onCreate has run.
     */
    private static EMTApplication instance;

    private ApiServiceInterface apiService;
    private ApiServiceInterface validateApiService;
    private CloudApiService cloudApiService;
    private LoggerServiceInterface loggerService;
    private B2BConfiguration b2BConfiguration;
    private EMTDatabase database;
    /**
     * Starts empty rather than null, so a screen that reads it before the database query completes
     * gets no airports instead of a crash; the query's result replaces the whole list.
     */
    private List<AirportEntity> airports = new ArrayList<>();
    private List<CalendarApiResponse> calendarApiResponseList;

    public static EMTApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the services are built, so getInstance is already non-null for the rest of
        // onCreate.
        instance = this;
        apiService = ApiService.Companion.getRetrofitBaseInstance();
        validateApiService = ApiService.Companion.getRetrofitAPI();
        cloudApiService = ApiService.Companion.getRetrofitCloudBaseInstance();
        loggerService = ApiService.Companion.getLoggerAPI();
        database = EMTDatabase.Companion.createPersistentDatabase(this);
        // The query runs on the io scheduler and the list is assigned on that thread; an error
        // only prints a trace and leaves the empty list in place.
        database.flightDao().getAirportList().subscribeOn(Schedulers.io())
                .subscribe(list -> airports = list, Throwable::printStackTrace);
        // The URL is the base_url string resource with "configuration" appended, and the reply is
        // delivered on the main thread; on failure b2BConfiguration stays null.
        cloudApiService.getConfiguration(getString(R.string.base_url) + "configuration")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(configuration -> b2BConfiguration = configuration, Throwable::printStackTrace);
        // The returned task is not awaited, so remote values become active whenever the fetch
        // completes.
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    public ApiServiceInterface getApiService() {
        return apiService;
    }

    public ApiServiceInterface getValidateApiService() {
        return validateApiService;
    }

    public CloudApiService getCloudApiService() {
        return cloudApiService;
    }

    public LoggerServiceInterface getLoggerService() {
        return loggerService;
    }

    /**
     * Null until the configuration call started in onCreate has succeeded.
     */
    public B2BConfiguration getB2BConfiguration() {
        return b2BConfiguration;
    }

    public EMTDatabase getDatabase() {
        return database;
    }

    public List<AirportEntity> getAirports() {
        return airports;
    }

    public List<CalendarApiResponse> getCalendarApiResponseList() {
        return calendarApiResponseList;
    }
}
