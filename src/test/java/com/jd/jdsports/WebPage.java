package com.jd.jdsports;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewProvider;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The phone's web view, for the start command and the tests (Robolectric's WebView keeps what the
 * app loads and shows nothing). For a WebView it takes in what the app loaded (loadData,
 * loadDataWithBaseURL, or loadUrl: that page fetched over HTTP from the stand-in, redirects not
 * followed by the fetch) and parses the HTML into the page's visible text, links and form buttons,
 * which are tapped by their text. It navigates as a web view does: a tapped link or GET form is
 * offered to the app's WebViewClient first (shouldOverrideUrlLoading), a POST form is sent without
 * asking, each server redirect is offered to the client as a redirect and followed when the client
 * does not take it, and onPageStarted and onPageFinished frame each load. With no WebViewClient set,
 * a tapped link opens in another app (ACTION_VIEW), as on a phone. No script runs.
 */
public final class WebPage {
    private static final Map<WebView, WebPage> PAGES = new WeakHashMap<>();
    private static final List<String> UNSHOWN = Arrays.asList("head", "script", "style", "noscript", "template", "option");

    /** One line of the page as shown: its text, the text printed (links and buttons marked), and its kind. */
    private static final class Line {
        final StringBuilder text = new StringBuilder();
        final StringBuilder printed = new StringBuilder();
        String kind = "text"; // text, heading, link or button (a line that is only that)
    }

    private final WebView view;
    private Object framed;
    private Object takenUrl;
    private Object takenData;
    private Object takenDataWithBase;
    private String url;
    private final List<Line> lines = new ArrayList<>();
    private final Map<String, Element> targets = new HashMap<>();
    private Line line;
    private boolean inHeading;

    private WebPage(WebView view) {
        this.view = view;
    }

    /**
     * A web view hands its frame (setFrame) to its provider, which sets it on the view (Chromium's
     * does); Robolectric's provider (made anew when the view's visibility changes) drops it, so the
     * view has no size or place. The provider gets a view delegate that sets it, as Chromium's does,
     * and a shown view left without its frame has its window laid out again.
     */
    private void keepFrame() {
        try {
            WebViewProvider provider = ReflectionHelpers.getField(view, "mProvider");
            if (provider != framed) {
                WebViewProvider.ViewDelegate delegate = provider.getViewDelegate();
                MethodHandle setFrame = MethodHandles.privateLookupIn(WebView.class, MethodHandles.lookup()).findSpecial(View.class, "setFrame",
                        MethodType.methodType(boolean.class, int.class, int.class, int.class, int.class), WebView.class).bindTo(view);
                ClassLoader loader = WebViewProvider.class.getClassLoader();
                Object framing = Proxy.newProxyInstance(loader, new Class<?>[]{WebViewProvider.ViewDelegate.class}, (proxy, method, args) ->
                        method.getName().equals("setFrame") ? setFrame.invokeWithArguments(args) : method.invoke(delegate, args));
                framed = Proxy.newProxyInstance(loader, new Class<?>[]{WebViewProvider.class}, (proxy, method, args) ->
                        method.getName().equals("getViewDelegate") ? framing : method.invoke(provider, args));
                ReflectionHelpers.setField(view, "mProvider", framed);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        View root = view.getRootView();
        if (view.isShown() && view.getWidth() == 0 && view.getMeasuredWidth() > 0 && root.getWidth() > 0) {
            view.requestLayout();
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        }
    }

    /** The web view's page, after taking in what the app has loaded into it since the last look. */
    public static WebPage of(WebView view) {
        WebPage page = PAGES.computeIfAbsent(view, WebPage::new);
        page.load();
        return page;
    }

    /** Takes in the loads of every web view in these windows (the start command); true when a page changed. */
    static boolean follow(List<View> windows) {
        boolean changed = false;
        for (View window : windows) {
            for (WebView web : webViews(window, new ArrayList<>())) {
                WebPage page = PAGES.computeIfAbsent(web, WebPage::new);
                changed |= page.load();
            }
        }
        return changed;
    }

    /** Draws the pages of the shown web views in the window, as the phone shows them, over the blank views. */
    static void draw(View window, Canvas canvas) {
        for (WebView web : webViews(window, new ArrayList<>())) {
            WebPage page = PAGES.get(web);
            if (page == null || !web.isShown() || page.url == null) {
                continue;
            }
            int x = 0;
            int y = 0;
            for (View v = web; v != window && v.getParent() instanceof View; v = (View) v.getParent()) {
                x += v.getLeft() - ((View) v.getParent()).getScrollX();
                y += v.getTop() - ((View) v.getParent()).getScrollY();
            }
            float density = web.getResources().getDisplayMetrics().density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.save();
            canvas.translate(x, y);
            canvas.clipRect(0, 0, web.getWidth(), web.getHeight());
            canvas.drawColor(Color.WHITE);
            float margin = 12 * density;
            float top = margin;
            for (Line line : page.lines) {
                paint.setTextSize((line.kind.equals("heading") ? 20 : 15) * density);
                paint.setTypeface(line.kind.equals("heading") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                paint.setColor(line.kind.equals("link") ? Color.rgb(26, 13, 171) : Color.BLACK);
                paint.setUnderlineText(line.kind.equals("link"));
                String text = line.text.toString();
                if (line.kind.equals("button")) {
                    float width = paint.measureText(text) + 2 * margin;
                    paint.setColor(Color.rgb(224, 224, 224));
                    canvas.drawRect(margin, top, margin + width, top + paint.getTextSize() * 2, paint);
                    paint.setColor(Color.BLACK);
                    canvas.drawText(text, 2 * margin, top + paint.getTextSize() * 1.35f, paint);
                    top += paint.getTextSize() * 2.6f;
                    continue;
                }
                while (!text.isEmpty()) {
                    int fits = Math.max(1, paint.breakText(text, true, web.getWidth() - 2 * margin, null));
                    int space = fits < text.length() ? text.lastIndexOf(' ', fits) : -1;
                    int end = space > 0 ? space : fits;
                    top += paint.getTextSize() * 1.2f;
                    canvas.drawText(text.substring(0, end), margin, top, paint);
                    text = text.substring(end).trim();
                }
                top += paint.getTextSize() * 0.6f;
            }
            canvas.restore();
        }
    }

    private static List<WebView> webViews(View view, List<WebView> into) {
        if (view instanceof WebView) {
            into.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The page's lines as printed: visible text, links marked "(link)" and buttons "(button)". */
    public List<String> printed() {
        List<String> printed = new ArrayList<>();
        for (Line line : lines) {
            printed.add(line.printed.toString());
        }
        return printed;
    }

    /** Whether a link or button of the page has that text (in any case). */
    public boolean has(String text) {
        return targets.containsKey(text.trim().toLowerCase());
    }

    /** Taps the link or button with that text, as a finger does. */
    public void tap(String text) {
        Element target = targets.get(text.trim().toLowerCase());
        if (target == null) {
            throw new IllegalArgumentException("no link or button " + text + " on " + url);
        }
        if (target.normalName().equals("a")) {
            String href = target.attr("href").trim();
            if (!href.startsWith("#") && !href.startsWith("javascript:")) {
                navigate(target.absUrl("href").isEmpty() ? href : target.absUrl("href"));
            }
            return;
        }
        Element form = target.closest("form");
        if (form == null) {
            return; // a button of no form does nothing without script
        }
        StringBuilder data = new StringBuilder();
        for (Element field : form.select("input[name], select[name], textarea[name], button[name]")) {
            String type = field.attr("type").toLowerCase();
            boolean button = field.normalName().equals("button") || type.equals("submit") || type.equals("image");
            if (field.hasAttr("disabled") || button && field != target || type.equals("button") || type.equals("reset")
                    || (type.equals("checkbox") || type.equals("radio")) && !field.hasAttr("checked")) {
                continue;
            }
            String value = field.normalName().equals("textarea") ? field.text()
                    : field.normalName().equals("select") ? field.select("option[selected], option").first().attr("value") : field.attr("value");
            data.append(data.length() > 0 ? "&" : "").append(URLEncoder.encode(field.attr("name"), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        String action = form.attr("action").isEmpty() ? url : form.absUrl("action");
        if (form.attr("method").equalsIgnoreCase("post")) {
            go(action, data.toString());
        } else {
            navigate(action.replaceFirst("[?#].*$", "") + "?" + data);
        }
    }

    /** Takes in what the app loaded since the last look; true when the page changed. */
    private boolean load() {
        keepFrame();
        ShadowWebView shadow = shadowOf(view);
        ShadowWebView.LoadDataWithBaseURL withBase = shadow.getLastLoadDataWithBaseURL();
        ShadowWebView.LoadData data = shadow.getLastLoadData();
        String address = shadow.getLastLoadedUrl();
        boolean changed = true;
        if (withBase != takenDataWithBase) {
            String base = withBase.baseUrl != null ? withBase.baseUrl : "about:blank";
            loaded(base, html(withBase.data, withBase.encoding));
        } else if (data != takenData) {
            loaded("data:" + data.mimeType + "," + data.data, html(data.data, data.encoding));
        } else if (address != takenUrl && address != null && address.startsWith("about:")) {
            loaded(address, "");
        } else if (address != takenUrl && address != null && !address.startsWith("javascript:")) {
            takenUrl = address;
            go(address, null);
        } else {
            changed = false;
        }
        takenDataWithBase = withBase;
        takenData = data;
        takenUrl = address;
        return changed;
    }

    private static String html(String data, String encoding) {
        return "base64".equals(encoding) ? new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8) : data;
    }

    /** HTML the app handed over: shown at once between onPageStarted and onPageFinished. */
    private void loaded(String address, String html) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        if (client != null) {
            client.onPageStarted(view, address, null);
        }
        show(address, Jsoup.parse(html, address.startsWith("http") ? address : ""));
        if (client != null) {
            client.onPageFinished(view, address);
        }
    }

    /** A navigation of the page (a link, a GET form): the app's client may take it; else it loads here. */
    private void navigate(String address) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        if (client == null) {
            // no client: the web view hands the link to the phone, which opens it in another app
            Context context = view.getContext();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
            return;
        }
        if (!client.shouldOverrideUrlLoading(view, request(address, false))) {
            go(address, null);
        }
    }

    /**
     * Loads the address (with a form's POST data): each redirect is offered to the app's client, which
     * may take it (the load stops there), else followed; the page reached is shown.
     */
    private void go(String address, String post) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        if (client != null) {
            client.onPageStarted(view, address, null);
        }
        for (int redirects = 0; redirects < 20; redirects++) {
            Document page;
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(address.replace(" ", "%20")).openConnection();
                http.setInstanceFollowRedirects(false);
                http.setConnectTimeout(5000);
                http.setReadTimeout(20000);
                if (post != null) {
                    http.setRequestMethod("POST");
                    http.setDoOutput(true);
                    http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = http.getOutputStream()) {
                        out.write(post.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = http.getResponseCode();
                String location = http.getHeaderField("Location");
                if (status >= 300 && status < 400 && location != null) {
                    address = URI.create(address.replace(" ", "%20")).resolve(location).toString();
                    post = null;
                    if (client != null && client.shouldOverrideUrlLoading(view, request(address, true))) {
                        return;
                    }
                    continue;
                }
                String body;
                try (InputStream in = status >= 400 ? http.getErrorStream() : http.getInputStream()) {
                    body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                String type = http.getContentType();
                if (type != null && type.contains("html")) {
                    page = Jsoup.parse(body, address);
                } else {
                    page = Jsoup.parse("", address);
                    page.body().appendElement("pre").text(body);
                }
            } catch (IOException | ClassCastException | IllegalArgumentException e) {
                page = Jsoup.parse("");
                page.body().appendElement("h1").text("Webpage not available");
                page.body().appendElement("p").text("The webpage at " + address + " could not be loaded: " + e);
            }
            show(address, page);
            if (client != null) {
                client.onPageFinished(view, address);
            }
            return;
        }
    }

    private static WebResourceRequest request(String address, boolean redirect) {
        Uri uri = Uri.parse(address);
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return uri;
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return redirect;
            }

            @Override
            public boolean hasGesture() {
                return !redirect;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    // ---- the page as shown ----

    private void show(String address, Document page) {
        url = address;
        lines.clear();
        targets.clear();
        line = new Line();
        render(page.body());
        endLine();
    }

    /** Lays out the node's visible text: a block starts and ends a line; links and buttons are marked. */
    private void render(Node node) {
        if (node instanceof TextNode) {
            append(((TextNode) node).text());
            return;
        }
        if (!(node instanceof Element)) {
            return;
        }
        Element element = (Element) node;
        String name = element.normalName();
        String type = element.attr("type").toLowerCase();
        if (UNSHOWN.contains(name) || element.hasAttr("hidden") || type.equals("hidden")
                || element.attr("style").replace(" ", "").contains("display:none")) {
            return;
        }
        boolean block = element.isBlock() || name.equals("br");
        if (block) {
            endLine();
        }
        inHeading = name.matches("h[1-6]") || inHeading;
        boolean button = name.equals("button") && !type.equals("button") && !type.equals("reset")
                || name.equals("input") && (type.equals("submit") || type.equals("image"));
        boolean link = name.equals("a") && element.hasAttr("href");
        int start = line.text.length();
        if (name.equals("input")) {
            if (button) {
                append(element.hasAttr("value") ? element.attr("value") : type.equals("image") ? element.attr("alt") : "Submit");
            } else if (type.equals("checkbox") || type.equals("radio")) {
                append(element.hasAttr("checked") ? "[x]" : "[ ]");
            } else if (!type.equals("button") && !type.equals("reset")) {
                append(element.attr("value").isEmpty() ? "(" + element.attr("placeholder") + ")" : element.attr("value"));
            }
        } else if (name.equals("select")) {
            Element chosen = element.select("option[selected], option").first();
            append(chosen != null ? chosen.text() : "");
        } else if (name.equals("img")) {
            append(element.attr("alt"));
        } else {
            for (Node child : element.childNodes()) {
                render(child);
            }
        }
        if (button || link) {
            String text = line.text.substring(Math.min(start, line.text.length())).trim();
            if (!text.isEmpty()) {
                targets.putIfAbsent(text.toLowerCase(), element);
                line.printed.append(button ? " (button)" : " (link)");
                if (start == 0 && !block) {
                    line.kind = button ? "button" : "link";
                }
            }
        }
        if (name.matches("h[1-6]")) {
            inHeading = false;
        }
        if (block) {
            endLine();
        }
    }

    private void append(String text) {
        if (line.text.length() == 0 || line.text.charAt(line.text.length() - 1) == ' ') {
            text = text.replaceFirst("^\\s+", "");
        }
        if (text.isEmpty()) {
            return;
        }
        if (line.kind.equals("link") || line.kind.equals("button")) {
            line.kind = "text"; // more than the link or button on the line
        }
        line.text.append(text);
        line.printed.append(text);
        if (inHeading) {
            line.kind = "heading";
        }
    }

    private void endLine() {
        String text = line.text.toString().trim();
        if (!text.isEmpty()) {
            Line done = new Line();
            done.text.append(text);
            done.printed.append(line.printed.toString().trim());
            done.kind = line.kind;
            lines.add(done);
        }
        line = new Line();
    }
}
