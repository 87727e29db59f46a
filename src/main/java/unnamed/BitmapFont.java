/*
 * Draws text from one font sheet of square 14-pixel glyphs laid out ten per row, where each
 * character's cell comes from its position in a fixed character list. The constructor maps each
 * character to its index, stored as a decimal string. drawText clips to one cell per character and
 * shifts the whole sheet so that only that glyph shows through.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
  private Image fontImage;
  int charWidth;
  private int charHeight;
  private Hashtable glyphIndex;
  
  public BitmapFont() {
    charWidth = 14;
    // Cells are square, so the row height equals charWidth.
    charHeight = charWidth;
    glyphIndex = new Hashtable();
    final String[] glyphOrder = new String[] {
    "人","物","品","技","能","任","务","系","统",
    "斗","莉","场","购","买","贩","卖","合","成","镶","嵌",
    "完","成","失","败",
    "炎","冰","光","玉","碎","片",
    "整","美","精","娜","战","神","护","符",
    "法","力","药","剂",
    "涩","甜","果","子",
    "金","钱","体","丽",
    "攻","击","等","级",
    "枪","武","器","风","龙","卷","疾","四","连","杀","冰","刺","爆","弹",
    "总","价","出","售",
    "使","用","丢","弃",
    "琳","音","乐","开","关",
    "帮","助","于","退","出","点",
    "主","线","支","线","讨","伐",
    "红","蓝","蛋","精","灵","怪","小","幽","灵","火","蛇",
    "收","集","材","料","失","的",
    "单","挑","书","不","如","群","殴","绝","地","大","乱","散","奇","怪","通","缉",
    "令","营","救","锻","造","师","炼","金","力","量","火","种","陌",
    "路","重","逢","最","后","一","战",
    "回","飞","空","艇"
    };
    // Some characters appear more than once in the list, and put overwrites the earlier entry, so
    // the last index wins. "成" sits at 17 and 21 and maps to 21.
    for (int j = 0; j < glyphOrder.length; ++j) {
      glyphIndex.put(glyphOrder[j], Integer.toString(j));    
    }  
  }
  
  public final void drawText(Graphics g, String s, int x, int y) {
    // The sheet is loaded on the first draw and kept in the field afterwards, so the cache's
    // reference count rises only once.
    if (fontImage == null) fontImage = ResourceCache.loadImage("/fonts.png");
    if (s != null) {
      s = s.trim();
      int posx = x;
      for (int i = 0; i < s.length(); i++) {
        String scharAt = String.valueOf(s.charAt(i));
        // Characters missing from the table are skipped and do not advance posx, so they take no
        // space.
        if (glyphIndex.containsKey(scharAt)) {
          int glyphindex = Integer.parseInt((String)glyphIndex.get(scharAt));
          g.setClip(posx, y, charWidth, charHeight);
          // Index 21 gives column 21%10=1 and row 21/10=2, so the sheet is drawn at posx-14, y-28
          // and cell (1,2) lands in the clip.
          g.drawImage(fontImage, posx - glyphindex % 10*charWidth, y - glyphindex/10*charHeight,  0);
          posx += charWidth;
        }
      }
      // The clip is reset to the full screen so that later drawing is not confined to the last
      // glyph cell.
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
  }
}
