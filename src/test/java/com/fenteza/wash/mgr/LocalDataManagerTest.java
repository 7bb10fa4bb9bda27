/*
 * Checks LocalDataManager's storage for one mobile number in the Robolectric application: at most
 * one default address, with the first address as fallback; orders kept once per id; paging; and
 * cancellation, which removes the order but leaves a status message.
 */
package com.fenteza.wash.mgr;

import com.fenteza.wash.model.Addr;
import com.fenteza.wash.model.Order;
import com.fenteza.wash.model.OrderMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocalDataManagerTest {

    /**
     * Both tests expect this manager to start empty; the first one asserts there is no default
     * address before anything is added.
     */
    private final LocalDataManager mgr =
            LocalDataManager.getInstance(RuntimeEnvironment.getApplication(), "13800138000");

    private static Addr addr(String id) {
        Addr a = new Addr();
        a.setId(id);
        return a;
    }

    private static Order order(String id, long createTime) {
        Order o = new Order();
        o.setId(id);
        o.setCreateTime(createTime);
        return o;
    }

    @Test
    public void oneDefaultAddressAndFallbackToTheFirst() {
        assertNull(mgr.getDefaultAddr());
        mgr.addAddr(addr("a"));
        mgr.addAddr(addr("b"));
        mgr.addAddr(addr("c"));
        // With no address flagged as default, the first one added is returned.
        assertEquals("a", mgr.getDefaultAddr().getId());

        // Making b and then c default, as AddrActivity does, leaves c the only default.
        for (String id : new String[]{"b", "c"}) {
            Addr a = addr(id);
            a.setDefaultFlag(1);
            mgr.addAddr(a);
        }
        assertEquals("c", mgr.getDefaultAddr().getId());
        // Index 1 is b. Making c default cleared b's flag, and adding b and c again with the same
        // ids replaced them in place, since the size stays 3.
        assertEquals(0, mgr.getAddrs().get(1).getDefaultFlag());
        assertEquals(3, mgr.getAddrs().size());

        // A new address added as default takes the flag from c.
        Addr d = addr("d");
        d.setDefaultFlag(1);
        mgr.addAddr(d);
        assertEquals("d", mgr.getDefaultAddr().getId());
        assertEquals(0, mgr.getAddrs().get(2).getDefaultFlag());
    }

    @Test
    public void ordersAreKeptOncePagedAndCancelledWithAMessage() {
        mgr.createOrder(order("1", 1000L));
        // A second order with the same id and a later time is not counted again, so the size is 2.
        mgr.createOrder(order("1", 2000L));
        mgr.createOrder(order("2", 3000L));
        assertEquals(2, mgr.getOrdersSize());

        // These pin the current paging results: two orders fill page 1 at size 2, while page 2 at
        // size 2 and page 1 at size 1 both return null.
        assertEquals(2, mgr.getPageOrder(1, 2).size());
        assertNull(mgr.getPageOrder(2, 2));
        assertNull(mgr.getPageOrder(1, 1));

        // Cancelling changes the create time first; the order still matches by id.
        mgr.delOrder(order("1", 4000L));
        assertEquals(1, mgr.getOrdersSize());
        assertNull(mgr.getOrder("1"));

        // Three messages in the asserted order: order 1's cancellation (已取消), order 2's booking
        // (预约完成), then one more for order 1.
        List<OrderMessage> msgs = mgr.getAllOrderMessages();
        assertEquals(3, msgs.size());
        assertEquals("已取消", msgs.get(0).getStatus());
        assertEquals("1", msgs.get(0).getOrderNo());
        assertEquals("预约完成", msgs.get(1).getStatus());
        assertEquals("2", msgs.get(1).getOrderNo());
        assertEquals("1", msgs.get(2).getOrderNo());
    }
}
