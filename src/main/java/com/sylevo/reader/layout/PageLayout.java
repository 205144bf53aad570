/*
 * Paginates one chapter's text for a reader screen. measure() derives line height, margins and
 * lines per page from the Paint and the view size. A page is filled by calling appendLine with
 * line indices 0, 1, 2… until it returns false or the page is full; that pass records each line's
 * offset and length for copyLine and sets pageLength for nextPage. nextPage pushes the old start
 * onto a history that prevPage pops; with no history, prevPage measures lines backwards.
 * setContent and seekTo only move pageStart, so a new layout pass should follow them.
 */
package com.sylevo.reader.layout;

import android.graphics.Paint;
import android.graphics.Rect;

import com.sylevo.reader.util.RectPool;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 页面信息.
 */
public final class PageLayout {
    /**
     * 每页可容纳的最大字符数.
     */
    private int charsPerPage;

    /**
     * 水平左边距.
     */
    private int marginLeft;

    /**
     * 上边距.
     */
    private int marginTop;

    /**
     * 文本高度.
     */
    private int textHeight;

    /**
     * Text height plus lineSpacing: the height each line except the last takes on the page.
     */
    private int lineHeight;

    /**
     * 页面高度.
     */
    private int height;

    /**
     * 页面宽度.
     */
    private int width;

    private int narrowCharWidth;

    /**
     * Index of the newline that ends appendLine's current paragraph, moved one past it once
     * reached; -1 when no newline remains.
     */
    private int lineEnd;

    /**
     * 每页行数.
     */
    private int linesPerPage;

    /**
     * 当前页面长度.
     */
    private int pageLength;

    /**
     * 页面起始行的起始字符.
     */
    private int pageStart;

    /**
     * Exclusive end for breakText in appendLine: the paragraph's newline, or the text length after
     * the last newline.
     */
    private int limit;

    /**
     * 文本内容.
     */
    private StringBuilder text;

    /**
     * 页历史.
     */
    private LinkedList history;

    /**
     * 页内每行的起始位置.
     */
    private ArrayList lineOffsets;

    /**
     * 页内每行的长度.
     */
    private ArrayList lineLengths;

    /**
     * Scratch list for prevPage, holding line starts ordered from the one just before pageStart
     * backwards.
     */
    private LinkedList lineStarts;

    /**
     * 行间距.
     */
    private int lineSpacing;

    private String chapterTitle;

    private Paint paint;

    public PageLayout(int width, int height, int lineSpacing,
                      Paint textPaint) {
        this.text = new StringBuilder();
        this.lineStarts = new LinkedList();
        this.history = new LinkedList();
        this.lineOffsets = new ArrayList();
        this.lineLengths = new ArrayList();
        this.width = width;
        this.height = height;
        this.lineSpacing = lineSpacing;
        this.paint = textPaint;
        // measure() reads width, height, lineSpacing and paint, so it must run after they are set.
        measure();
    }

    /**
     * 计算页面布局信息.
     */
    private void measure() {
        // 测试文本
        String testText = "软件的精髓在于设计设计是一件很费大脑的事件对于软件来说设计没有完美的它总是一件需要取舍需要权衡的事比如时间换空间空间换时间等等";
        // The characters of a fixed sample sentence that fit in one line; their bounds stand in
        // for a typical full line.
        int breakCount = paint.breakText(testText, true, width, null);
        Rect bounds = RectPool.obtain();
        paint.getTextBounds(testText, 0, breakCount, bounds);
        this.textHeight = bounds.bottom - bounds.top;
        this.lineHeight = textHeight + lineSpacing;
        // Centres the measured line: width 480 with a 460-pixel line gives a left margin of 10.
        this.marginLeft = (width - (bounds.right - bounds.left)) / 2;

        int lines = height / lineHeight;
        int totalHeight = lines * lineHeight;
        // The last line needs no spacing below it, so a remainder of at least textHeight fits one
        // more line. With textHeight 30 and lineHeight 40, height 790 gives 19 lines plus 30,
        // hence 20 lines and marginTop 0; height 780 stays at 19 lines with marginTop 10.
        if ((height % lineHeight) >= textHeight) {
            lines++;
            totalHeight += textHeight;
        }
        this.linesPerPage = lines;
        this.marginTop = (height - totalHeight) / 2;

        paint.getTextBounds("a", 0, "a".length(), bounds);
        // Lines times the number of "a" widths per line; prevPage never looks further back than
        // this from pageStart.
        this.charsPerPage = (width / (bounds.right - bounds.left)) * linesPerPage;
        paint.getTextBounds("i", 0, 1, bounds);
        this.narrowCharWidth = bounds.right - bounds.left;
        RectPool.recycle(bounds);
    }

    public final void setFontSize(float fontSize) {
        if (paint.getTextSize() != fontSize) {
            paint.setTextSize(fontSize);
            measure();
        }
    }

    /**
     * 设置章节内容.
     */
    public final void setContent(String chapterTitle, String chapterText, int start) {
        this.chapterTitle = chapterTitle;
        this.text.setLength(0);
        this.text.append(chapterText);
        this.pageStart = start;
        this.history.clear();
    }

    public final boolean nextPage() {
        boolean flag;
        // Relies on the pageLength of the last layout pass; false once that page reached the end
        // of the text.
        if ((pageStart + pageLength) < text.length()) {
            history.add(Integer.valueOf(pageStart));
            // Keeps only the ten most recent starts.
            if (history.size() > 10) {
                history.removeFirst();
            }
            pageStart += pageLength;
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    public final boolean seekTo(int pos) {
        boolean flag;
        if (pos != pageStart) {
            pageStart = pos;
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 自动换行，生成一行文本.
     *
     * @param buffer 文本.
     * @param line   行索引.
     */
    public final boolean appendLine(StringBuilder buffer, int line) {
        // lineEnd equal to pageStart forces a newline search for the first line.
        if (line == 0) {
            pageLength = 0;
            lineEnd = pageStart;
            lineOffsets.clear();
            lineLengths.clear();
        }

        int lineStart;
        boolean flag;
        if ((pageStart + pageLength) >= text.length()) {
            flag = false;
        } else {
            lineStart = pageStart + pageLength;
            // A new newline search happens only when the line begins a paragraph, right after the
            // previous newline.
            if (lineStart == lineEnd) {
                lineEnd = text.indexOf("\n", lineEnd);
                limit = (lineEnd != -1) ? lineEnd : text.length();
            }
            int lineLength = paint.breakText(text, lineStart, limit, true, width, null);
            buffer.append(text, lineStart, lineStart + lineLength);
            lineOffsets.add(Integer.valueOf(lineStart));
            lineLengths.add(Integer.valueOf(lineLength));
            pageLength += lineLength;
            // The line reached its paragraph's newline. The '\r' check indexes from the buffer's
            // start, so it sees this line's last character only if the buffer was empty on entry.
            // An empty paragraph gives lineLength 0, so endIndex -1 skips it.
            if (pageStart + pageLength == lineEnd) {
                int endIndex = lineLength - 1;
                if (endIndex >= 0 && buffer.charAt(endIndex) == '\r') {
                    buffer.deleteCharAt(endIndex);
                }
                // 跳过换行符
                pageLength++;
                // lineEnd now equals the next line's start, which triggers the next newline
                // search.
                lineEnd++;
            }
            flag = true;
        }
        return flag;
    }

    public final boolean copyLine(StringBuilder buffer, int lineIndex, int start, int copyCharCnt) {
        boolean flag;
        if (lineIndex >= lineOffsets.size()) {
            flag = false;
        } else {
            int startIndex = ((Integer) lineOffsets.get(lineIndex)).intValue() + start;
            int endIndex;
            // With copyCharCnt -1 the copy runs to the line's end: offset 100, length 20 and start
            // 5 copy 105 to 120; a count of 3 copies 105 to 108.
            if (copyCharCnt != -1) {
                endIndex = startIndex + copyCharCnt;
            } else {
                endIndex = ((Integer) lineLengths.get(lineIndex)).intValue() + startIndex - start;
            }

            buffer.append(text, startIndex, endIndex);
            flag = true;
        }
        return flag;
    }

    public final boolean prevPage() {
        boolean flag;
        // Pages reached through nextPage return exactly from history; otherwise the start is
        // rebuilt by measuring.
        if (history.size() > 0) {
            pageStart = ((Integer) history.removeLast()).intValue();
            flag = true;
        } else if (pageStart > 0) {
            lineStarts.clear();
            int minStart = pageStart - charsPerPage;
            if (minStart < 0) {
                minStart = 0;
            }
            int end = pageStart;
            // A page that begins a paragraph steps back over the newline ending the previous
            // paragraph.
            if (text.charAt(end - 1) == '\n') {
                end--;
            }
            int lastBreak = text.lastIndexOf("\n", end - 1);
            int paragraphStart;
            if (lastBreak != -1) {
                paragraphStart = lastBreak + 1;
            } else {
                paragraphStart = minStart;
            }
            // 从当前段落末尾向前逐行测量
            while (end > paragraphStart) {
                // With measureForwards false, breakText counts the characters at the range's end
                // that fit in width, giving the start of the line ending at end.
                end -= paint.breakText(text, paragraphStart, end, false, width, null);
                lineStarts.add(Integer.valueOf(end));
                if (lineStarts.size() == linesPerPage) {
                    break;
                }
            }

            // The paragraph ran out before a full page: continue into earlier paragraphs, stepping
            // onto the newline before this one.
            if (lineStarts.size() < linesPerPage && end > minStart) {
                if (lastBreak != -1) {
                    end--;
                }
                int segmentEnd = end;
                int segmentBreak = end;
                int lineCount = 0;
                // 处理更早的段落，每段从段首向后断行
                while (segmentEnd > minStart) {
                    if (end == segmentEnd) {
                        segmentBreak = text.lastIndexOf("\n", segmentEnd - 1);
                        if (segmentBreak != -1) {
                            end = segmentBreak + 1;
                        } else {
                            segmentBreak = minStart;
                            end = minStart;
                        }
                        lineCount = 0;
                    }
                    // Earlier paragraphs are broken forwards from their start, as appendLine does;
                    // each start is pushed to the front.
                    int lineBreakOffset = paint.breakText(text, end, segmentEnd, true, width, null);
                    lineStarts.addFirst(Integer.valueOf(end));
                    end = lineBreakOffset + end;
                    lineCount++;
                    if (end == segmentEnd) {
                        // Moves this paragraph's lineCount starts from front to tail, keeping
                        // nearest-first order: [p3, p2, p1, n1, n2] becomes [n1, n2, p3, p2, p1].
                        while (true) {
                            lineCount--;
                            if (lineCount < 0) {
                                break;
                            }
                            int lineStartValue = ((Integer) lineStarts.removeFirst()).intValue();
                            lineStarts.add(Integer.valueOf(lineStartValue));
                        }
                        if (lineStarts.size() >= linesPerPage) {
                            break;
                        }
                        segmentEnd = segmentBreak;
                        end = segmentBreak;
                    }
                }
            }

            // The linesPerPage-th start back (element 19 for 20 lines) makes the previous page end
            // where this one began; fewer lines fall back to the chapter start.
            if (lineStarts.size() >= linesPerPage) {
                pageStart = ((Integer) lineStarts.get(linesPerPage - 1)).intValue();
            } else {
                pageStart = 0;
            }

            flag = true;
        } else {
            flag = false;
        }
        return flag;

    }

    public final int getLinesPerPage() {
        return linesPerPage;
    }

    public final float getLineHeight() {
        return lineHeight;
    }

    public final float getTextSize() {
        return paint.getTextSize();
    }

    public final String getTitle() {
        return chapterTitle;
    }

    public final float getTextHeight() {
        return textHeight;
    }

    public final int getPageStart() {
        return pageStart;
    }

    public final int getTextLength() {
        return text.length();
    }

    public final float getNarrowCharWidth() {
        return narrowCharWidth;
    }

    public final int getMarginLeft() {
        return marginLeft;
    }

    public final int getMarginTop() {
        return marginTop;
    }
}
