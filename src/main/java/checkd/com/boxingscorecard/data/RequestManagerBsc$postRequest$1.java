/*
 * Adapts an OkHttp POST outcome into a three-argument callback of success flag, message and body
 * text, with no status code. Transport failures and body read failures both report false with the
 * exception message and a null body.
 */
package checkd.com.boxingscorecard.data;

import kotlin.jvm.functions.Function3;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public final class RequestManagerBsc$postRequest$1 implements Callback {
    final Function3 callback;


    RequestManagerBsc$postRequest$1(Function3 callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        call.cancel();
        this.callback.invoke(Boolean.valueOf(false), e.getMessage(), null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Function3 callbackLocal = this.callback;
        Boolean success = Boolean.valueOf(response.isSuccessful());
        String message = response.message();
        ResponseBody body = response.body();
        String bodyText;
        try {
            // string() reads the whole body, including on non-2xx responses, and a null body is
            // passed on as null.
            bodyText = body != null ? body.string() : null;
        } catch (IOException e) {
            callbackLocal.invoke(Boolean.valueOf(false), e.getMessage(), null);
            return;
        }
        callbackLocal.invoke(success, message, bodyText);
    }
}
