package com.evbelor.student.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The constructor a post picks: an int travels as arg1, a long (a rest time) or object as data. */
public class EventMessageTest {

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void anIntIsArg1AndALongOrObjectIsData() {
        int position = 7;
        EventMessage byInt = new EventMessage(2103, position);
        assertEquals(7, byInt.getArg1());
        assertNull(byInt.getData());
        long restTime = 3_000_000_000L;
        EventMessage byLong = new EventMessage(14, restTime);
        assertEquals(0, byLong.getArg1());
        assertEquals(3_000_000_000L, byLong.getData());
    }
}
