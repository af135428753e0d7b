package com.mivalio.bridge.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.greengen.DaoSession;
import com.mivalio.bridge.db.greengen.TaxiDriver;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderComment;
import com.mivalio.bridge.db.greengen.TaxiOrderPayment;
import com.mivalio.bridge.db.greengen.TaxiTalk;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppRunner;

/** passenger.db as the DATABASE bridge opens it: schema 26, its 13 tables, an order with its relations. */
@RunWith(AppRunner.class)
public class SqliteManagerTest {

    @Test
    public void orderIsWrittenAndReadBackWithItsRelations() {
        SqliteManager db = BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        assertEquals(26, db.getDb().getVersion());
        try (Cursor c = db.getDb().rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name NOT IN (?, ?)",
                new String[]{"android_metadata", "sqlite_sequence"})) {
            c.moveToFirst();
            assertEquals(13, c.getInt(0));
        }

        DaoSession session = db.getDaoSession();
        TaxiDriver driver = new TaxiDriver("d-7", "Driver Seven", "13700000007", "86", "A-777", "Stand-in Taxi Co", 4.5);
        session.getTaxiDriverDao().insertOrReplace(driver);
        TaxiOrder order = new TaxiOrder("o-41");
        order.setUserId("p-1");
        order.setFromLoc("Stand-in Square");
        order.setFromLat(30.1);
        order.setFromLng(120.2);
        order.setTaxiDriver(driver);
        session.getTaxiOrderDao().insertOrReplace(order);
        session.getTaxiOrderPaymentDao().insertOrReplace(new TaxiOrderPayment("o-41", 2, 1, 31.5, 5.0, 26.5, 1, 1000L));
        session.getTaxiOrderCommentDao().insertOrReplace(new TaxiOrderComment("o-41", 5, "on time", 5f, "quick"));
        TaxiTalk talk = new TaxiTalk();
        talk.setUserId("p-1");
        talk.setOrderId("o-41");
        talk.setContent("Coming");
        session.getTaxiTalkDao().insert(talk);

        // a fresh session reads from the database, not from the identity scope
        TaxiOrder read = db.getDaoMaster().newSession().getTaxiOrderDao().load("o-41");
        assertEquals("Stand-in Square", read.getFromLoc());
        assertEquals(120.2, read.getFromLng(), 1e-9);
        assertEquals("A-777", read.getTaxiDriver().getDriverCarNo());
        assertEquals(26.5, read.getTaxiOrderPayment().getPayActual(), 1e-9);
        assertEquals(5, (int) read.getTaxiOrderComment().getCommentType());
        assertEquals("Coming", read.getTaxiTalkList().get(0).getContent());
    }
}
