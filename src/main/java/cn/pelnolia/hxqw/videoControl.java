/*
 * Holds a list of ad entries, a current index and the channel of the last entry read. getAdCodeId
 * picks an entry by index and splits it into channel and ad id.
 */
package cn.pelnolia.hxqw;

import java.util.ArrayList;

public class videoControl {
    private ArrayList<String> adList;
    /**
     * Current index into adList, rewritten by each getAdCodeId call on a non-empty list.
     */
    private int adCount = 0 ;
    private String adChannel = "";
    public videoControl() {
    }
    public void setAdList(ArrayList<String> _adList) {
        adList = _adList;
    }
    public void setAdCount(int _adCount) {
        adCount = _adCount;
    }

    public void setAdChannel(String _adChannel) {
        adChannel = _adChannel;
    }

    public int getAdCount(){
        return adCount;
    }

    public String getAdChannel(){
        return adChannel;
    }

    public int getAdListSize(){
        if(adList != null){
            return adList.size();
        }
        return 0;
    }

    public String getAdCodeId(int _adCount){
        if(adList != null && adList.size() > 0){
            // An index at or past the end resets to 0 rather than wrapping: with 3 entries, both 3
            // and 7 read entry 0.
            if(_adCount >= adList.size()){

                setAdCount(0);
            }else{
                setAdCount(_adCount);
            }
            // 条目格式为 "渠道:广告位ID" 或仅 "广告位ID"
            String[] splitList = adList.get(adCount).split(":");

            // "a:123" gives id "123" and channel "a"; "123" gives id "123" and leaves adChannel as
            // it was.
            String adCodeId = splitList[splitList.length > 1?1:0];

            if(splitList.length > 1){
                setAdChannel(splitList[0]);
            }

            return adCodeId;
        }else{
            // A null or empty list returns empty text and leaves adCount unchanged.
            return "";
        }

    }

}
