/*
 * Adapts an OkHttp GET outcome into a four-argument callback of success flag, message, status code
 * and body text. A transport failure reports false, the exception message, 400 and no body. A
 * received response passes on its own success flag, reason phrase, code and body string.
 */
package checkd.com.boxingscorecard.data;

import kotlin.jvm.functions.Function4;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public final class RequestManagerBsc$getRequest$1 implements Callback {
    final Function4 callback;


    RequestManagerBsc$getRequest$1(Function4 callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        call.cancel();
        // With no response to read, the code slot is filled with 400 and the body slot with null.
        this.callback.invoke(Boolean.valueOf(false), e.getMessage(), Integer.valueOf(400), null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Function4 callbackLocal = this.callback;
        Boolean success = Boolean.valueOf(response.isSuccessful());
        String message = response.message();
        Integer code = Integer.valueOf(response.code());
        ResponseBody body = response.body();
        // Non-2xx responses still pass their body. string() reads it fully; a failed read is
        // reported like a transport error.
        String bodyString;
        try {
            bodyString = body != null ? body.string() : null;
        } catch (IOException e) {
            callbackLocal.invoke(Boolean.valueOf(false), e.getMessage(), Integer.valueOf(400), null);
            return;
        }
        callbackLocal.invoke(success, message, code, bodyString);
    }
}
