/*
 * Feeds four cities with letters A, B, B and # to a CityListAdapter and compares their header ids
 * pairwise: the two B rows share one, and A, B and # each differ.
 */
package com.evbelor.student.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSON;
import com.evbelor.student.bean.CityData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The city list's sticky headers: rows of one first letter share a header, each letter has its own. */
@RunWith(RobolectricTestRunner.class)
public class CityListAdapterTest {

    @Test
    public void headerIdsFollowTheFirstLetter() {
        CityListAdapter adapter = new CityListAdapter();
        // The last row pairs "#" with a non-ASCII name, and its header must differ from both the A
        // header and the B header.
        adapter.addAll(JSON.parseArray("[{\"name\":\"安阳\",\"firstLetter\":\"A\"},{\"name\":\"保定\",\"firstLetter\":\"B\"},"
                + "{\"name\":\"北京\",\"firstLetter\":\"B\"},{\"name\":\"Ürümqi\",\"firstLetter\":\"#\"}]", CityData.class));
        assertNotEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        assertNotEquals(adapter.getHeaderId(2), adapter.getHeaderId(3));
        assertNotEquals(adapter.getHeaderId(0), adapter.getHeaderId(3));
    }
}
