package unnamed;

/**
 * 道具定义。
 */
public final class ItemDef 
{
    /** 图片路径 */
    public String imagePath;
    /** 描述文本 */
    public String text;
    /** 类型 */
    public byte type;
    /** 等级 */
    public int level;
    /** 标志 */
    public int flags;
    /** 消耗 */
    public int cost;
    /** 经验 */
    public int experience;
    /** 控件名 */
    public String name;
    /** 标签 */
    public String label;
    /** X坐标 */
    public int rectX;
    /** Y坐标 */
    public int rectY;
    /** 宽度 */
    public int rectW;
    /** 高度 */
    public int rectH;
    /** 数量 */
    public int count;
}
