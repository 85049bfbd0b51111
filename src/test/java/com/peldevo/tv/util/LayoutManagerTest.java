package com.peldevo.tv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldevo.tv.model.Box;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.SectionData;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.model.XGLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Pages of a section (the xlarge landscape pad of robolectric.properties: at most 7 boxes a page). */
@RunWith(RobolectricTestRunner.class)
public class LayoutManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** images items with an image (score 12), then texts short items (score 0). */
    private SectionData data(SectionType type, int images, int texts) {
        List items = new ArrayList();
        for (int i = 0; i < images + texts; i++) {
            Item item = new Item();
            item.setItemId(String.valueOf(i));
            item.setSectionType(type);
            item.setArticleDesc("短文" + i);
            if (i < images) {
                item.setOriginalImagePath("http://feedhub.example/static/pic1.png");
                item.setImagePath(context);
            }
            items.add(item);
        }
        SectionData data = new SectionData();
        data.setSectionType(type);
        data.setItems(items);
        return data;
    }

    /** Page number to item count; every item of a page has its own box of that page's layout. */
    private Map<Integer, Integer> paginate(SectionData data) {
        HashMap pages = LayoutManager.getInstance(context).paginate(data);
        Map<Integer, Integer> sizes = new TreeMap<Integer, Integer>();
        for (Object page : pages.keySet()) {
            List items = (List) pages.get(page);
            boolean[] seen = new boolean[items.size()];
            for (Object item : items) {
                seen[((Item) item).getBox().getNum()] = true;
            }
            for (boolean b : seen) {
                assertTrue(b);
            }
            sizes.put((Integer) page, items.size());
        }
        return sizes;
    }

    @Test
    public void aPageClosesAtSevenItemsOrAFullScoreAndOnlyTheFirstOrAFavoritePageKeepsTheRest() {
        assertEquals("{0=5}", paginate(data(SectionType.NORMAL, 0, 5)).toString());
        // the 6 left over wait for the next items
        assertEquals("{0=7, 1=7}", paginate(data(SectionType.NORMAL, 0, 20)).toString());
        assertEquals("{0=4, 1=4}", paginate(data(SectionType.SINA, 9, 0)).toString());
        assertEquals("{0=4, 1=7}", paginate(data(SectionType.SINA, 4, 10)).toString());
        assertEquals("{0=7, 1=7, 2=6}", paginate(data(SectionType.LOCAL_FAVORITE, 0, 20)).toString());
    }

    @Test
    public void aTopicsFirstPageHoldsItsFirstThreeItemsOrFewer() {
        assertEquals("{0=3}", paginate(data(SectionType.TOPIC, 1, 4)).toString());
        assertEquals("{0=3, 1=7}", paginate(data(SectionType.TOPIC, 1, 11)).toString());
        assertEquals("{0=2}", paginate(data(SectionType.TOPIC, 1, 1)).toString());
        assertEquals("{0=1}", paginate(data(SectionType.TOPIC, 1, 0)).toString());
    }

    /**
     * Boxes are fractions of a portrait page, turned on the landscape screen: x along the height
     * from the bottom, y along the width. Each layout covers the page once, and each key neighbour
     * of a box lies on that side of it on screen (-1 at the page's edge).
     */
    @Test
    public void everyLayoutCoversThePageAndItsKeyNeighboursLieOnThatSide() throws Exception {
        LayoutManager.getInstance(context);
        Field field = LayoutManager.class.getDeclaredField("layoutsByBoxCount");
        field.setAccessible(true);
        Map layouts = (Map) field.get(null);
        for (int count = 1; count <= 7; count++) {
            for (Object layout : (List) layouts.get(count)) {
                List boxes = ((XGLayout) layout).getBoxList();
                assertEquals(count, boxes.size());
                float area = 0;
                for (Object o : boxes) {
                    Box b = (Box) o;
                    area += b.getWidth() * b.getHeight();
                    // left, top, right, bottom on screen
                    float[] r = screen(b);
                    int[] next = { b.getLeftNum(), b.getTopNum(), b.getRightNum(), b.getBottomNum() };
                    boolean[] edge = { r[0] < 0.01, r[1] < 0.01, r[2] > 0.99, r[3] > 0.99 };
                    for (int side = 0; side < 4; side++) {
                        assertEquals(edge[side], next[side] == -1);
                        if (next[side] != -1) {
                            float[] n = screen(find(boxes, next[side]));
                            assertTrue(Math.abs(n[(side + 2) % 4] - r[side]) < 0.01);
                            int across = side % 2 == 0 ? 1 : 0;
                            assertTrue(Math.min(n[across + 2], r[across + 2]) > Math.max(n[across], r[across]));
                        }
                    }
                }
                assertEquals(1f, area, 0.01f);
            }
        }
    }

    private static float[] screen(Box b) {
        float left = b.getPositionY();
        float top = 1 - b.getPositionX() - b.getWidth();
        return new float[] { left, top, left + b.getHeight(), top + b.getWidth() };
    }

    private static Box find(List boxes, int num) {
        for (Object o : boxes) {
            if (((Box) o).getNum() == num) {
                return (Box) o;
            }
        }
        throw new AssertionError("no box " + num);
    }
}
