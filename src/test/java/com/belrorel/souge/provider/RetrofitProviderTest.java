/*
 * Checks that calls made through RetrofitProvider's clients reach the shared test server with
 * their fields, and that the server's answers come back to an observer. The server is reset before
 * each test so that recorded requests and answers do not carry over. Each test takes a client by
 * index, calls one service method and hands the Observable to await. await subscribes on the io
 * scheduler, observes on the main thread and pumps the main looper until a result or an error
 * arrives. The tests then check the decoded answer and how the server recorded the request:
 * method, fields, and whether it arrived encrypted or signed.
 */
package com.belrorel.souge.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.UserBaseBean;
import com.belrorel.souge.bean.gameLive.CompetitionLive;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.GameLiveService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.server.SougeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Calls through RetrofitProvider's clients, made as the screens make them, reach the stand-in server
 * (souge.server) with their fields, and its answers reach the observer on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RetrofitProviderTest {

    private SougeServer server;

    @Before
    public void setUp() throws Exception {
        server = SougeServer.shared();
        server.reset();
    }

    @Test
    public void plainCallReachesServerAndAnswerReachesObserver() {
        server.answer("/auction/getHotestPigeonsPage.html",
                "{\"list\":[{\"id\":7,\"title\":\"雨燕\"}],\"currentPage\":0,\"hasNextPage\":false}");

        NewPage<AuctionPigeon> page = await(RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .getHotestPigeonsPage(0, null, "1", null, null, null, "100", null, "user-key"));

        assertEquals("雨燕", page.list.get(0).title);
        SougeServer.Recorded request = server.firstRequest("/auction/getHotestPigeonsPage.html");
        assertEquals("POST", request.method);
        assertEquals("0", request.fields.get("pageNum"));
        assertEquals("1", request.fields.get("sexType"));
        assertEquals("100", request.fields.get("lowerestPrice"));
        assertEquals("user-key", request.fields.get("key"));
        // Among the arguments passed as null, filterId is left out of the form entirely rather
        // than being sent empty.
        assertFalse(request.fields.containsKey("filterId"));
        assertFalse(request.encrypted);
    }

    @Test
    public void loginFieldsTravelEncryptedAndTheEncryptedAnswerIsRead() {
        StringBuilder longName = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            longName.append("鸽");
        }
        server.answer("/loginV2.html", "{\"status\":\"success\",\"key\":\"k-1\",\"rongyunToken\":\"t-1\","
                + "\"value\":{\"uid\":\"u/1\",\"nickName\":\"" + longName + "\"}}");

        // 600 bytes of name and 312 of password: both take more than one RSA block.
        String password = longName.substring(0, 100) + " pass+word&=";
        UserBaseBean bean = await(RetrofitProvider.provideRetrofitInstance(6)
                .create(UserService.class)
                .login("13800000000", password, "oaid-1"));

        assertEquals("success", bean.getStatus());
        assertEquals("k-1", bean.getKey());
        // The value object is decoded as a map here, and the 200-character name comes back intact
        // from the encrypted answer.
        assertEquals(longName.toString(), ((Map<?, ?>) bean.getValue()).get("nickName"));
        SougeServer.Recorded request = server.request("/loginV2.html");
        assertTrue(request.encrypted);
        assertEquals("13800000000", request.fields.get("telephone"));
        assertEquals(password, request.fields.get("password"));
        assertEquals("oaid-1", request.fields.get("macCode"));
    }

    @Test
    public void competitionCallIsSignedAndItsEncryptedValueIsRead() {
        server.answer("/competition/query/competition.html",
                "{\"status\":\"success\",\"value\":{\"id\":42,\"title\":\"春季大奖赛\"}}");

        BaseBean<CompetitionLive> bean = await(RetrofitProvider.provideRetrofitInstance(8)
                .create(GameLiveService.class)
                .getGameTopDetail("user-key", 42, 1));

        assertEquals("success", bean.getStatus());
        assertEquals("春季大奖赛", bean.value.title);
        SougeServer.Recorded request = server.request("/competition/query/competition.html");
        // The call passes only the key, the id 42 and 1, so the signature and the timestamp
        // checked below are added by the client itself.
        assertTrue(request.signed);
        assertEquals("42", request.fields.get("competitionId"));
        assertNotNull(request.fields.get("timestamp"));
    }

    /** Subscribes as the screens do and runs the main looper until the observer has the answer. */
    private static <T> T await(Observable<T> observable) {
        // These final holders let the anonymous observer hand its result or error back to the
        // polling loop.
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<T>() {
                    @Override
                    public void onNext(T t) {
                        result.set(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        error.set(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // Waiting gives up after 20 seconds. The loop ends at whichever comes first: a result, an
        // error or the deadline.
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            // onNext runs only when the main looper is idled, because of observeOn(mainThread).
            // The short sleep gives the io thread time to finish the call.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A failed call fails the test with its cause attached, instead of ending in the "no
        // answer" message.
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }
}
