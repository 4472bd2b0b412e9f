/*
 * Turns the error body of a failed Retrofit response into a typed error object. It uses the
 * converter that the shared Retrofit instance has registered for the requested type.
 */
package app.tracking.core;

import app.api.ServiceFactory;
import app.api.model.ConflictInfo;
import app.api.model.ErrorResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class ResponseParser {

    /**
     * jsonType must describe ConflictInfo or a subtype, or the cast throws ClassCastException. An
     * IOException while reading the body yields an empty ConflictInfo instead of null.
     */
    public static ConflictInfo parseShareGroup(Response<?> response, Type jsonType) {
        ConflictInfo conflict = null;

        //convert error

        final Converter<ResponseBody, ?> errorConverter =
                ServiceFactory.getRetrofit().responseBodyConverter(jsonType, new Annotation[0]);

        ResponseBody errorBody = response.errorBody();


        try {
            conflict = (ConflictInfo) errorConverter.convert(errorBody);

        } catch (IOException e) {
            conflict = new ConflictInfo();
        }

        return conflict;
    }

    /**
     * Follows the same steps as parseShareGroup, but casts to ErrorResponse and falls back to an
     * empty ErrorResponse on IOException.
     */
    public static ErrorResponse parseSharedList(Response<?> response, Type jsonType) {
        ErrorResponse conflict = null;

        //convert error

        final Converter<ResponseBody, ?> errorConverter =
                ServiceFactory.getRetrofit().responseBodyConverter(jsonType, new Annotation[0]);

        ResponseBody errorBody = response.errorBody();


        try {
            conflict = (ErrorResponse) errorConverter.convert(errorBody);

        } catch (IOException e) {
            conflict = new ErrorResponse();
        }

        return conflict;
    }
}
