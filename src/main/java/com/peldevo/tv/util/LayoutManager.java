/*
 * Splits a section's items into screen pages and gives each item a positioned Box from a
 * predefined layout. paginate first scores every item from its text length and image shape, then
 * groups items into pages by score sum and column count. For each page it picks a layout whose
 * score slots best match the items' scores, and hands out that layout's boxes in order. Layouts
 * are read from a JSON asset once, when the singleton is built, into a static map keyed by box
 * count. The column limit is also static and is set from the screen size at that same time.
 */
package com.peldevo.tv.util;

import android.content.Context;
import android.text.TextUtils;

import com.peldevo.tv.base.ScreenSize;
import com.peldevo.tv.model.Box;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.SectionData;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.model.XGLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LayoutManager {

    /**
     * Maps a box count (Integer) to the ArrayList of XGLayouts with that many boxes. Only
     * loadLayouts fills it.
     */
    private static HashMap layoutsByBoxCount;
    private Context context;
    private static LayoutManager instance;
    /**
     * The most items a page may hold: 7, unless the first construction sees a NORMAL (4) or LARGE
     * (5) screen.
     */
    private static int columnCount = 7;

	static {
        instance = null;
        layoutsByBoxCount = new HashMap(7);
	}
    
    /**
     * Not synchronized. The context from the first call is kept and later contexts are ignored, so
     * the layouts and columnCount follow the first caller's screen.
     */
    public static LayoutManager getInstance(Context context){
  	  if(instance == null)
  		  instance = new LayoutManager(context);
  	  
  	  return instance;
    }
    private LayoutManager(Context context){
            this.context = context;
            if(ScreenSize.NORMAL ==  ScreenUtils.getScreenSize(this.context) )
            	columnCount = 4;
            else if(ScreenSize.LARGE ==  ScreenUtils.getScreenSize(this.context) )
            	columnCount = 5;
            loadLayouts();
    }

    public final HashMap paginate(SectionData section)
    {
        // Scores only items from the paging start position onward. Example: 100 characters of
        // description plus an image gives 700, which scores 6 and is then raised to 12 by the
        // image rule. The same item with a minimum-width image 1.4 times as tall gets 1100, which
        // scores 12.
        for(int i = section.getPagingStartPos(); i < section.getItemCount(); i++)
        {
            Item item = section.getItem(i);
            int score = 0;
            int contentLength = 0;
            if(item.getArticleDesc() != null)
                contentLength = item.getArticleDesc().length();
            else if(item.getContent() != null)
                contentLength = item.getContent().length();
            if(item.hasImage()){  
            	contentLength = contentLength + 600;
            	// Extra length for tall images is added only when the image width equals the
            	// grid's minimum item width. It adds 200 for each ratio passed: taller than wide,
            	// over 1.3, over 1.5.
            	if(item.getImageHeight()>0 && item.getImageWidth() == GridLayoutHelper.getItemMinWidth(context)){
                    if(item.getImageHeight() > item.getImageWidth())
                        contentLength += 200;
                    if(item.getImageHeight() > item.getImageWidth() * 1.3)
                        contentLength += 200;
                    if(item.getImageHeight() > item.getImageWidth() * 1.5)
                        contentLength += 200;  
            	}
            }
            // Scores are only 0, 6, 12 or 18, the four buckets that pickLayout counts.
            if(contentLength < 200)
                score = 0;
            else
            if(contentLength < 800)
                score = 6;
            else
            if(contentLength < 1600)
                score = 12;
            else
                score = 18;
            if(score < 12 && item.hasImage())
                score = 12;
            item.setScore(score);
        }

		HashMap pages = new HashMap();
		List items = new ArrayList();
		int startPage = section.getPagingStartPage();
		int pos = section.getPagingStartPos();
		int listSize = section.getItemCount();
		int currentPage;
		int newStartPos;
		    // A topic section that starts from its first item puts up to three items on a page of
		    // their own at startPage. That page later gets the first layout for its size instead
		    // of a scored pick.
		    if(section.getSectionType() == SectionType.TOPIC && pos == 0)
		    {
		        int hotCount = 3;
		        if(listSize < 3)
		            hotCount = listSize;
		        for(int m = pos; m < hotCount; m++)
		            items.add(section.getItem(m));
		        currentPage = startPage + 1;
		        pages.put(startPage, items);
		        items = new ArrayList();
		        newStartPos = pos + items.size();
		        pos = hotCount;
		    } else
		    {
		        newStartPos = pos;
		        currentPage = startPage;
		    }
		    
		    // a page is closed when its score sum reaches 48 or it holds columnCount items
		    int sum = 0;
		    // Example with columnCount 4: scores 18, 18, 12 close a page after three items (sum
		    // 48), while four 6-point items close a page by count at sum 24.
		    for(; pos < listSize; pos++)
		    {
		        Item item = section.getItem(pos);
		        items.add(item);
		        sum += item.getScore();
		        int nextPage;
		        	if(sum < 48 && items.size() != columnCount){
		        		nextPage = currentPage;
		        	} else {
		        		nextPage = currentPage + 1;
		        		pages.put(currentPage, items);
		        		items = new ArrayList();
		        		newStartPos += items.size();
		        		sum = 0;
		        	}
		        	// The trailing partial page is kept only when it would be page 0 or the
		        	// section is a local or cloud favorite list. Otherwise those last items are
		        	// left out of the returned map.
		        	if(pos == listSize - 1 && (nextPage == 0 || section.getSectionType() == SectionType.LOCAL_FAVORITE || section.getSectionType() == SectionType.CLOUD_FAVORITE) && items.size() > 0)
		        	{
		        		pages.put(nextPage, items);
		        		nextPage++;
		        	}
		        currentPage = nextPage;
		   }
		    
		section.setPagingStartPos(newStartPos);
		// Layout rotation uses the section id as its seed when the id is all digits, else 1, so
		// the choice repeats for a given section and page.
		int seed = 1;
        String id = section.getSectionId();
        if(id != null && TextUtils.isDigitsOnly(id))
            seed = Integer.parseInt(id);

        Set pageSet = pages.keySet();
        for(Iterator it = pageSet.iterator(); it.hasNext();){
        	int page = ((Integer) it.next()).intValue();
        	List pageItems = (List)pages.get(page);
            XGLayout layout = null;
            if(section.getSectionType() == SectionType.TOPIC && page == 0)
                layout = (XGLayout)((ArrayList)layoutsByBoxCount.get(pageItems.size())).get(0);
            else
                layout = pickLayout(seed, page, pageItems);
            applyLayout(pageItems, layout);
        	
        }
        return pages;
    }

    /**
     * Picks the layout whose deficit (score[1], never positive) is closest to 0, breaking ties by
     * the smaller surplus. If several layouts have zero deficit or zero surplus, it rotates among
     * them by (seed + page).
     */
    private static XGLayout pickLayout(int seed, int page, List items){
    	int max = -1000;
    	int min = 1000;
    	XGLayout boxLayout = null;
    	ArrayList mayBestLayouts = new ArrayList(); 

        
        // Counts items per score bucket: index 0 for score 0, 1 for 6, 2 for 12, 3 for 18.
        int[] scoreBoxes = {0, 0, 0, 0};
        int n = items.size();
        int curScores;
        for(int idx = 0; idx < n; idx++)
        {
            curScores = ((Item)items.get(idx)).getScore();
            switch(curScores)
            {
            case 0:
                scoreBoxes[0]++;
                break;

            case 6:
                scoreBoxes[1]++;
                break;

            case 12:
                scoreBoxes[2]++;
                break;

            case 18:
                scoreBoxes[3]++;
                break;
            }
        }

        ArrayList layouts = (ArrayList)layoutsByBoxCount.get(items.size());
        // With a single layout for this size there is no scoring and the candidate list stays
        // empty, so that layout is returned.
        if(layouts.size() == 1)
        {
            boxLayout = (XGLayout)layouts.get(0);
        }
        else
        {
            Iterator iterator = layouts.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                XGLayout layout = (XGLayout)iterator.next();
                int scoreInfo[] = LayoutManager.scoreLayout(layout, scoreBoxes);
                if(scoreInfo[1] > max)
                {
                    max = scoreInfo[1];
                    min = scoreInfo[0];
                    boxLayout = layout;
                } else
                if(scoreInfo[1] == max && scoreInfo[0] < min)
                {
                    max = scoreInfo[1];
                    min = scoreInfo[0];
                    boxLayout = layout;
                }
                if(scoreInfo[1] == 0 || scoreInfo[0] == 0)
                    mayBestLayouts.add(layout);
            } while(true);
        }
        // curScores now holds the candidate count. Example: seed 5, page 2 and three candidates
        // give index (5 + 2) % 3 = 1.
        curScores = mayBestLayouts.size();
        if(curScores > 1)
            boxLayout = (XGLayout)mayBestLayouts.get((seed + page) % curScores);		
		return boxLayout;
    }

    /**
     * Sorts items by their natural order unless the first item is a topic head, then gives item i
     * the i-th box of the layout's sorted box list.
     */
    private static void applyLayout(List items, XGLayout layout){
          if(!((Item)items.get(0)).isTopicHead())
              Collections.sort(items);     
        ArrayList arrayList = layout.getSortedBoxList();
        for(int i = 0; i < arrayList.size() && items.get(i) != null; i++)
            ((Item)items.get(i)).setBox((Box)arrayList.get(i));
    }

    /**
     * Walks the four buckets keeping a running balance of layout slots minus items. Non-negative
     * balances add to the surplus score[0], negative ones to the deficit score[1]. Example: slots
     * {1,1,1,1} and items {2,0,1,1} give balances -1, 0, 0, 0, so the result is {0, -1}.
     */
    private static int[] scoreLayout(XGLayout layout, int scores[])
    {
        int score[] = {
            0, 0
        };
        int layoutscore[] = layout.getScoreInfo();
        int n = scores.length;
        int offset = 0;
        for(int i = 0; i < n; i++)
        {
            offset += layoutscore[i];
            offset -= scores[i];
            if(offset >= 0)
                score[0] += offset;
            if(offset < 0)
                score[1] += offset;
        }

        return score;
    }

    /**
     * Every screen size other than NORMAL reads the large file. The JSON is an array of groups,
     * and group k must hold the layouts for k + 1 boxes. Each layout is an array of boxes with x,
     * y, width, height, a 1-based num stored 0-based, and four comma-separated ints in l_t_r_b.
     */
    private void loadLayouts()
    {
        String json = null;
        if(ScreenUtils.getScreenSize(this.context) !=  ScreenSize.NORMAL){
            json = StringUtils.readAsset(context, "layouts_for_large.json");
        }else{
        	json = StringUtils.readAsset(context, "layouts_for_normal.json");
        }
        
		JSONArray groups = null;
		try {
			groups = new JSONArray(json);
			int groupCount = groups.length();
			for (int group = 0; group < groupCount; group++) {
				JSONObject groupObject = groups.getJSONObject(group);
				JSONArray layouts = groupObject.getJSONArray("layout");
				ArrayList layoutList = new ArrayList();
				int layoutCount = layouts.length();
				for (int l = 0; l < layoutCount; l++) {

					JSONArray boxes = layouts.getJSONArray(l);
					XGLayout boxlayout = new XGLayout();
					int boxCount = boxes.length();
					for (int b = 0; b < boxCount; b++) {
						JSONObject boxObject = boxes.getJSONObject(b);
						float x = (float) boxObject.getDouble("x");
						float y = (float) boxObject.getDouble("y");
						float width = (float) boxObject.getDouble("width");
						float height = (float) boxObject.getDouble("height");
						int num = boxObject.getInt("num");
						String lrtb = boxObject.getString("l_t_r_b");
						int drawarea[] = new int[4];
						String edges[];
						if (lrtb != null) {
							edges = lrtb.split(",");
							drawarea[0] = Integer.parseInt(edges[0]);
							drawarea[1] = Integer.parseInt(edges[1]);
							drawarea[2] = Integer.parseInt(edges[2]);
							drawarea[3] = Integer.parseInt(edges[3]);
						}
						num--;
						Box box = new Box(x, y, width, height, num, drawarea);
						boxlayout.addBox(box);
					}
					layoutList.add(boxlayout);
				}
				layoutsByBoxCount.put(group+1, layoutList);
			}
		} catch (JSONException e) {
			// A JSON error stops loading. Groups parsed before it stay in the map, and the later
			// sizes are missing.
			e.printStackTrace();
		}        
    }    
}
