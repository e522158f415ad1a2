/*
 * Reads and writes a Firebase Realtime Database through its REST interface. Each database
 * operation becomes one Retrofit request against "<path>.json" under the database URL given to the
 * constructor. Every request carries the stored auth token as the "auth" query parameter, so
 * setAuthToken has to run before any request that needs it. The blocking variants call execute()
 * on the calling thread and turn IO errors into null or false. The other variants enqueue the
 * request and report through a callback, wrapping non-2xx replies in ServerError. Values to be
 * written first pass through FirebaseDatabase.convertValueForWrite, and read bodies arrive as
 * generic objects before being turned into the requested type.
 */
package com.jalbevio.commons.server.firebase.database;

import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.server.Service;
import com.jalbevio.commons.server.firebase.FirebaseDataResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

import org.robovm.pods.Callback1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class FirebaseRESTDatabaseReference extends Service<FirebaseRESTDatabaseReference.API> implements FirebaseDatabaseReference {
    /**
     * Retrofit interface. encoded = true keeps the slashes in path, so "users/42" becomes
     * "users/42.json" instead of one escaped segment.
     */
    interface API {
        /**
         * POST creates a child under a generated key, and the reply body is a map whose "name"
         * entry holds that key.
         */
        @POST("{path}.json")
        Call<Map<String, Object>> addValue(@Path(value = "path", encoded = true) String path, @Body Object value, @Query("auth") String authToken);

        @DELETE("{path}.json")
        Call<Void> deleteValue(@Path(value = "path", encoded = true) String path, @Query("auth") String authToken);

        @GET("{path}.json")
        Call<Object> getValue(@Path(value = "path", encoded = true) String path, @Query("auth") String authToken);

        @GET("{path}.json")
        Call<Object> query(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> queryParams, @Query("auth") String authToken);

        /**
         * print=silent asks the server for an empty reply, which is why the call is typed
         * Call<Void>.
         */
        @PUT("{path}.json?print=silent")
        Call<Void> setValue(@Path(value = "path", encoded = true) String path, @Body Object value, @Query("auth") String authToken);

        @PATCH("{path}.json?print=silent")
        Call<Void> updateValue(@Path(value = "path", encoded = true) String path, @Body Map<String, Object> value, @Query("auth") String authToken);
    }

    private static final String REST_TYPE = "REST";

    private static final String APP_TYPE_HEADER = "application-type";

    /**
     * Describes the type Map<String, type> at runtime, so a query result can be typed as a map
     * from child key to the requested class. The owner type is null because Map is a top-level
     * type.
     */
    private static class QueryResultType implements ParameterizedType {
        private final Type[] typeArguments;

        private QueryResultType(Class<?> type) {
            typeArguments = new Type[] {String.class, type};
        }

        @Override
        public Type[] getActualTypeArguments() {
            return typeArguments;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public Type getRawType() {
            return Map.class;
        }
    }

    /**
     * Captured when each call is built and sent as the auth parameter; null until setAuthToken
     * runs.
     */
    private String authToken;

    /**
     * Configures the builder with the database root as base URL, the header application-type: REST
     * on each request, and Gson for bodies, then builds it against API.
     */
    protected FirebaseRESTDatabaseReference(String databaseURL) {
        super();
        getServiceBuilder()
                .baseUrl(databaseURL)
                .addHeader(APP_TYPE_HEADER, REST_TYPE)
                .useGsonConverter()
                .build(API.class);
    }

    /**
     * Blocking push that waits on the calling thread. It returns the generated key, or null on a
     * non-2xx reply, on a body without "name", or on an IOException.
     */
    @Override
    public <T> String addValue(String path, T value, final String timestampField) {
        try {
            Response<Map<String, Object>> response = api.addValue(path, FirebaseDatabase.convertValueForWrite(gson, value, timestampField), authToken).execute();
            if (response.isSuccessful()) {
                Map<String, Object> data = response.body();
                if (data != null && data.containsKey("name")) {
                    return data.get("name").toString();
                }
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The callback gets null on a 2xx reply, the transport Throwable on failure, or a ServerError
     * built from the error body. With a null callback the delete simply fires.
     */
    @Override
    public void deleteValue(String path, final Callback1<Throwable> callback) {
        api.deleteValue(path, authToken).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.invoke(t);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.invoke(null);
                    } else {
                        callback.invoke(new ServerError(response.errorBody()));
                    }
                }
            }
        });
    }

    /**
     * Unlike the write methods, this one does not null-check callback, so a callback must be
     * supplied.
     */
    @Override
    public <T> void getValue(String path, final Class<T> type, final FirebaseDataResponse<T> callback) {
        api.getValue(path, authToken).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                callback.onResponse(null, null, t);
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Object value = response.body();
                    // A JSON null, which the server returns for a missing path, reaches the
                    // callback as a null value with no error.
                    if (value == null) {
                        callback.onResponse(null, response, null);
                    } else if (value.getClass() == type) {
                        callback.onResponse((T) value, response, null);
                    } else {
                        T converted = gson.h(gson.A(value), type);
                        callback.onResponse(converted, response, null);
                    }
                } else {
                    callback.onResponse(null, response, new ServerError(response.errorBody()));
                }
            }
        });
    }

    @Override
    public <T> void query(String path, FirebaseDatabaseQuery query, final Class<T> type, final FirebaseDataResponse<Map<String, T>> callback) {
        // A null query sends no extra parameters. Otherwise the query's parameters are sent
        // alongside auth.
        Map<String, String> queryParams = Collections.emptyMap();
        if (query != null) {
            queryParams = query.getQueryParams();
        }
        api.query(path, queryParams, authToken).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                callback.onResponse(null, null, t);
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    Object value = response.body();
                    if (value == null) {
                        callback.onResponse(null, response, null);
                    } else {
                        // QueryResultType supplies Map<String, T> as the target type, so the
                        // result is keyed by child key.
                        Map<String, T> converted = (Map<String, T>) gson.i(gson.A(value), new QueryResultType(type));
                        callback.onResponse(converted, response, null);
                    }
                } else {
                    callback.onResponse(null, response, new ServerError(response.errorBody()));
                }
            }
        });
    }

    /**
     * Affects only calls built after this one; requests already enqueued keep the token they were
     * built with.
     */
    @Override
    public void setAuthToken(String token) {
        authToken = token;
    }

    /**
     * Blocking overwrite. It returns true only for a 2xx reply, and false on an error status or an
     * IOException.
     */
    @Override
    public <T> boolean setValue(String path, T value, final String timestampField) {
        try {
            Response<Void> response = api.setValue(path, FirebaseDatabase.convertValueForWrite(gson, value, timestampField), authToken).execute();
            return response.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When timestampField is set, the server-timestamp marker is put into the caller's own map
     * before sending. In that case value must be non-null and mutable, and it keeps the extra
     * entry afterwards. PATCH changes only the listed children and leaves their siblings intact.
     */
    @Override
    public void updateValue(String path, Map<String, Object> value, String timestampField, final Callback1<Throwable> callback) {
        if (timestampField != null) {
            value.put(timestampField, FirebaseDatabaseServerTimestamp.getInstance());
        }
        api.updateValue(path, value, authToken).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.invoke(t);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.invoke(null);
                    } else {
                        callback.invoke(new ServerError(response.errorBody()));
                    }
                }
            }
        });
    }

    /**
     * Asynchronous form of the blocking setValue. PUT replaces everything stored at path.
     */
    @Override
    public <T> void setValue(String path, T value, final String timestampField, final Callback1<Throwable> callback) {
        api.setValue(path, FirebaseDatabase.convertValueForWrite(gson, value, timestampField), authToken).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (callback != null) {
                    callback.invoke(t);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.invoke(null);
                    } else {
                        callback.invoke(new ServerError(response.errorBody()));
                    }
                }
            }
        });
    }

    /**
     * Asynchronous push. A 2xx reply without a "name" entry yields a null key and no error.
     */
    @Override
    public <T> void addValue(String path, T value, final String timestampField, final FirebaseDataResponse<String> callback) {
        api.addValue(path, FirebaseDatabase.convertValueForWrite(gson, value, timestampField), authToken).enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                if (callback != null) {
                    callback.onResponse(null, null, t);
                }
            }

            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        Map<String, Object> data = response.body();
                        if (data != null && data.containsKey("name")) {
                            callback.onResponse(data.get("name").toString(), response, null);
                        } else {
                            callback.onResponse(null, response, null);
                        }
                    } else {
                        callback.onResponse(null, response, new ServerError(response.errorBody()));
                    }
                }
            }
        });
    }
}
