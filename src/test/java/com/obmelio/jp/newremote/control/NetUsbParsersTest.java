/*
 * Feeds each NET/USB parser good and broken receiver text. MediaQueue.ItemsParser reads an NLA
 * items document into an offset and a list, ListEventParser fills a fixed page of ten lines from
 * NLS lines, LayoutParser turns an NCP popup into a linked tree of form items, and XmlWriter
 * writes the values entered back as the reply. A parser reports broken input as false or null and
 * keeps what it already holds.
 */
package com.obmelio.jp.newremote.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.b.layout.ButtonGroup;
import com.obmelio.jp.newremote.b.layout.ButtonItem;
import com.obmelio.jp.newremote.b.layout.FormItem;
import com.obmelio.jp.newremote.b.layout.FormModel;
import com.obmelio.jp.newremote.b.layout.LabelGroup;
import com.obmelio.jp.newremote.b.layout.LayoutParser;
import com.obmelio.jp.newremote.b.layout.TextBoxGroup;
import com.obmelio.jp.newremote.b.layout.TextItem;
import com.obmelio.jp.newremote.b.layout.XmlWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The receiver's NET/USB list and popup texts read on good and broken input: NLA items, NLS lines, NCP forms. */
@RunWith(RobolectricTestRunner.class)
public class NetUsbParsersTest {

    @Test
    public void nlaItemsGiveTheirOffsetKindAndSelectability() {
        MediaQueue.ItemsParser items = new MediaQueue.ItemsParser();
        assertTrue(items.parse("<response status=\"ok\"><items offset=\"20\" totalitems=\"22\">"
                + "<item iconid=\"29\" title=\"Folder\"/><item iconid=\"2D\" title=\"Track\" info=\"Artist - Track\"/>"
                + "<item iconid=\"zz\" title=\"Header\" selectable=\"0\"/></items></response>"));
        // The offset is taken from the items element, so these three items stand at positions 20
        // to 22 of the 22 in total.
        assertEquals(20, items.offset);
        assertEquals(3, items.items.size());
        assertFalse(items.items.get(0).isPlayable());
        // Without an info attribute, the title is used as the item's info.
        assertEquals("Folder", items.items.get(0).getInfo());
        assertTrue(items.items.get(1).isPlayable());
        assertEquals("Artist - Track", items.items.get(1).getInfo());
        // an icon id that is no number is no icon; selectable="0" is a line that does not open
        assertEquals(NetUsbItem.ItemType.NONE.code(), items.items.get(2).getCode());
        assertFalse(items.items.get(2).isSelectable());

        // Each of these documents fails as a whole: a missing offset, a document cut short or a
        // root other than response.
        assertFalse("no offset", new MediaQueue.ItemsParser().parse("<response><items totalitems=\"1\"/></response>"));
        assertFalse("cut short", new MediaQueue.ItemsParser().parse("<response><items offset=\"0\"><item title=\"A"));
        assertFalse("other root", new MediaQueue.ItemsParser().parse("<error/>"));
    }

    @Test
    public void nlsLinesFillTheTenLinePage() {
        // The page has ten lines even though the list holds 25 items; the third argument is the
        // line shown at the top of the page.
        ListEventParser page = ListEventParser.create("NET", 0, MediaQueue.NetUsbScreen.LIST, 25);
        assertEquals(10, page.size());
        assertTrue(page.parse(new ResponseValue("U0-Internet Radio")));
        assertTrue(page.parse(new ResponseValue("A1FMy Music")));
        assertTrue(page.parse(new ResponseValue("U9MLast Song")));
        assertEquals("Internet Radio", page.getItem(0).getTitle());
        assertTrue("a line without an icon opens too", page.getItem(0).isSelectable());
        assertEquals(NetUsbItem.ItemType.FOLDER.code(), page.getItem(1).getCode());
        assertTrue(page.getItem(9).isPlayable());
        // Only three of the ten lines have arrived, so the page is not complete.
        assertFalse(page.isComplete());

        // 'A' is no line digit from 0 to 9, so an eleventh line is refused.
        assertFalse("line out of the page", page.parse(new ResponseValue("UA-Eleven")));
        assertFalse("too short", page.parse(new ResponseValue("U0")));
        assertFalse("unknown kind", page.parse(new ResponseValue("X0-Line")));
        assertFalse("unknown cursor update", page.parse(new ResponseValue("C0X")));
        assertEquals("Internet Radio", page.getItem(0).getTitle());

        // A cursor update "C0P" empties every line but keeps the page at ten lines.
        assertTrue("page cleared", page.parse(new ResponseValue("C0P")));
        assertEquals(null, page.getItem(0));
        assertEquals(10, page.size());
    }

    @Test
    public void ncpFormIsReadAndAnsweredWithTheValuesEntered() {
        // The popup XML follows "X0000". The text box value "old" and the password type are kept
        // so that they can be sent back.
        FormModel form = LayoutParser.parse(new ResponseValue("X0000<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<popup title=\"Sign in\" type=\"custom\" uri=\"account\" time=\"1500\" oauth_login=\"challenge\">"
                + "<label title=\"Account\"><line text=\"Name \u00b7 Password\"/></label>"
                + "<future><button index=\"7\" text=\"Not for this app\"/></future>"
                + "<textboxgroup><textbox index=\"0\" text=\"Name\"/><textbox index=\"1\" text=\"Password\" type=\"password\" value=\"old\"/></textboxgroup>"
                + "<buttongroup><button index=\"0\" text=\"Sign In\"/><button index=\"1\"/><button index=\"2\" text=\"Cancel\"/></buttongroup>"
                + "</popup>"));
        // The popup type "custom" becomes a dialog.
        assertEquals(FormItem.InteractionType.DIALOG, form.getType());
        assertEquals("challenge", form.getOauthLogin());
        assertEquals(1500, form.getTime());
        // unknown elements are skipped with what they hold; a button without a text is no button
        FormItem label = form.getFirstChild();
        assertTrue(label instanceof LabelGroup);
        TextBoxGroup boxes = (TextBoxGroup) label.getNext();
        ButtonGroup buttons = (ButtonGroup) boxes.getNext();
        // The label, the text boxes and the buttons are all the children, because the future
        // element and its button were skipped.
        assertNull(buttons.getNext());
        TextItem name = (TextItem) boxes.getFirstChild();
        TextItem password = (TextItem) name.getNext();
        assertEquals(FormItem.InputType.PASSWORD, password.getInputType());
        assertEquals("old", password.getValue());
        ButtonItem signIn = (ButtonItem) buttons.getFirstChild();
        assertEquals("Cancel", ((ButtonItem) signIn.getNext()).getText());
        // Button 1 had no text, so Cancel (index 2) follows Sign In directly.
        assertNull(signIn.getNext().getNext());

        name.setValue("a<b");
        signIn.setSelected(true);
        // The reply keeps only the popup's uri and type, each text box's value (the entered "a<b"
        // is escaped to "a&lt;b", the untouched password stays "old") and each remaining button's
        // index and selected flag. Titles and texts are left out.
        assertEquals("10000<popup uri=\"account\" type=\"custom\"><textboxgroup><textbox index=\"0\">a&lt;b</textbox>"
                + "<textbox index=\"1\">old</textbox></textboxgroup><buttongroup><button index=\"0\" selected=\"true\"/>"
                + "<button index=\"2\" selected=\"false\"/></buttongroup></popup>", XmlWriter.toXml(form, "1000", 0));

        // The XML may also start right after the X; a time that is not a number does not stop the
        // parse.
        assertEquals(FormItem.InteractionType.OVERLAY,
                LayoutParser.parse(new ResponseValue("X<popup type=\"overlay\" time=\"x\"/>")).getType());
        assertNull("no X", LayoutParser.parse(new ResponseValue("0000<popup type=\"custom\"/>")));
        // XML that starts six characters after the X is not found.
        assertNull("xml too far", LayoutParser.parse(new ResponseValue("X000000<popup type=\"custom\"/>")));
        assertNull("no type", LayoutParser.parse(new ResponseValue("X0000<popup title=\"A\"/>")));
        assertNull("unknown type", LayoutParser.parse(new ResponseValue("X0000<popup type=\"window\"/>")));
        assertNull("no popup", LayoutParser.parse(new ResponseValue("X0000<label title=\"A\"/>")));
        // a receiver's text that strict XML refuses (a bare '&') is read again in relaxed mode, from the start
        FormModel relaxed = LayoutParser.parse(new ResponseValue("X0000<popup type=\"custom\"><label title=\"Rock & Roll\">"
                + "<line text=\"x\"/></label><buttongroup><button index=\"0\" text=\"OK\"/></buttongroup></popup>"));
        assertEquals("Rock & Roll", ((LabelGroup) relaxed.getFirstChild()).getTitle());
        assertEquals("OK", ((ButtonItem) relaxed.getFirstChild().getNext().getFirstChild()).getText());
    }
}
