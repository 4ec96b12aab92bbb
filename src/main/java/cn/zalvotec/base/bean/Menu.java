package cn.zalvotec.base.bean;

/**
 * Plain data for one menu entry; there is no parcel or serialization logic here.
 */
public class Menu {

    public int id;
    public String FunNo;
    public String FunCode;
    public String FunDes;
    public String FunUrl;
    public String FunIconUrl1;
    public String FunIconUrl2;
    public String UpdateTime;
}
