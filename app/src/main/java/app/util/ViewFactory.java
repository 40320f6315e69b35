/*
 * Builds widgets from dom4j elements. createView looks up a builder by the element's lower-cased
 * name. When no builder matches, it tries to build a UI plugin named by the element's plugin
 * attribute. A new builder is made for every element. Any exception during building is caught and
 * turned into a null widget, so callers must handle null. The plugin path loads the class through
 * JsBridgeHelper, checks the element name against the plugin's tag, and runs the plugin's setup
 * calls in a fixed order.
 */
package app.util;

import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;
import com.telnevel.plugin.UINode;
import com.telnevel.plugin.UIPlugin;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

import app.xml.ActionMenuParser;
import app.xml.ButtonBuilder;
import app.xml.CalendarBuilder;
import app.xml.CheckBoxBuilder;
import app.xml.ContentBuilder;
import app.xml.DropMenuBuilder;
import app.xml.ElementBuilder;
import app.xml.FlexBuilder;
import app.xml.FooterBuilder;
import app.xml.FormBuilder;
import app.xml.GridBuilder;
import app.xml.HeaderBuilder;
import app.xml.IconBuilder;
import app.xml.ImageBuilder;
import app.xml.InputBuilder;
import app.xml.LabelParser;
import app.xml.ListParser;
import app.xml.MultipleViewItemParser;
import app.xml.MultipleViewParser;
import app.xml.OptionItemParser;
import app.xml.PagerParser;
import app.xml.PathMenuParser;
import app.xml.PopupMenuParser;
import app.xml.ProgressParser;
import app.xml.RadioParser;
import app.xml.RadiosParser;
import app.xml.RowParser;
import app.xml.ScheduleParser;
import app.xml.ScreenParser;
import app.xml.ScreenTypeParser;
import app.xml.ScrollerParser;
import app.xml.SelectParser;
import app.xml.SignClockParser;
import app.xml.SlideImageParser;
import app.xml.SliderBuilder;
import app.xml.TabBarBuilder;
import app.xml.TabsBuilder;
import app.xml.TextAreaBuilder;
import app.xml.TitleBuilder;
import app.xml.WebBuilder;

public class ViewFactory {
    /**
     * Entry point for top-level elements, which have no parent widget.
     */
    public static XmlWidget createViewFor(Page page, Element node){
        return ViewFactory.createView(page, null, node);
    }

    public static XmlWidget createView(Page page, XmlWidget parent, Element node){
        ElementBuilder elementParser = ViewFactory.resolveParser(node.getName());
        XmlWidget viewWrapper;
        try{
            if(elementParser != null){
                viewWrapper = elementParser.build(page, parent, node);
            }else{
                viewWrapper = createPluginView(page, parent, node);
            }
        }catch(Exception e){
            e.printStackTrace();
            viewWrapper = null;
        }
        return viewWrapper;
    }

    private static ElementBuilder resolveParser(String name){
        // Lower-casing makes the match case-insensitive, so <Button> and <BUTTON> both get a
        // ButtonBuilder; an unmatched name returns null and sends the element to the plugin path.
        name = name.toLowerCase();
        ElementBuilder parser = null;

        if("button".equals(name)){
            parser = new ButtonBuilder();
        } else if("checkbox".equals(name)){
            parser = new CheckBoxBuilder();
        } else if("content".equals(name)){
            parser = new ContentBuilder();
        } else if("footer".equals(name)){
            parser = new FooterBuilder();
        } else if("form".equals(name)){
            parser = new FormBuilder();
        } else if("dropmenu".equals(name)){
            parser = new DropMenuBuilder();
        } else if("grid".equals(name)){
            parser = new GridBuilder();
        }else if("header".equals(name)){
            parser = new HeaderBuilder();
        }else if("web".equals(name)){
            parser = new WebBuilder();
        }else if("icon".equals(name)){
            parser = new IconBuilder();
        }else if("img".equals(name)){
            parser = new ImageBuilder();
        } else if("input".equals(name)){
            parser = new InputBuilder();
        } else if("label".equals(name)){
            parser = new LabelParser();
        }else if("list".equals(name)){
            parser = new ListParser();
        } else if("radios".equals(name)){
            parser = new RadiosParser();
        } else if("slider".equals(name)){
            parser = new SliderBuilder();
        } else if("row".equals(name)){
            parser = new RowParser();
        } else if("flex".equals(name)){
            parser = new FlexBuilder();
        }else if("screens".equals(name)){
            parser = new ScreenTypeParser();
        }else if("select".equals(name)){
            parser = new SelectParser();
        } else if("tabs".equals(name)){
            parser = new TabsBuilder();
        } else if("textarea".equals(name)){
            parser = new TextAreaBuilder();
        } else if("title".equals(name)){
            parser = new TitleBuilder();
        }  else if ("calendar".endsWith(name)) {
            parser = new CalendarBuilder();
        } else if ("progress".equals(name)) {
            parser = new ProgressParser();
        } else if ("radio".equals(name)) {
            parser = new RadioParser();
        } else if ("pathmenu".equals(name)) {
            parser = new PathMenuParser();
        } else if ("popupmenu".equals(name)) {
            parser = new PopupMenuParser();
        } else if ("tabbar".equals(name)){
            parser = new TabBarBuilder();
        } else if ("schedule".equals(name)){
            parser = new ScheduleParser();
        }
        else if ("actionmenu".equals(name)) {
            parser = new ActionMenuParser();
        }
        else if("video".equals(name)){
            // the video parser is optional and loaded by name
            Class<?> c = null;
            try {
                // If the class cannot be loaded or created, the trace is printed and parser stays
                // null, so a video element falls through to the plugin path.
                c = Class.forName("com.telnevel.main.parser.VideoParser");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if(c != null){
                try {
                    // newInstance needs an accessible no-argument constructor; a class that is not
                    // an ElementBuilder throws ClassCastException here, which only createView
                    // catches.
                    parser = (ElementBuilder) c.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        else if("signclockview".equals(name)){
            parser = new SignClockParser();
        }
        else if ("slideimage".equals(name)) {
            parser = new SlideImageParser();
        }
        else if ("screens".equals(name)) {
            parser = new ScreenTypeParser();
        }
        else if ("screen".equals(name)) {
            parser = new ScreenParser();
        }
        else if ("option".equals(name)) {
            parser = new OptionItemParser();
        }else if ("scroller".equals(name)) {
            parser = new ScrollerParser();
        }else if("pager".equals(name)){
            parser = new PagerParser();
        }else if("multipleview".equals(name)){
            parser = new MultipleViewParser();
        }else if("multipleviewitem".equals(name)){
            parser = new MultipleViewItemParser();
        }


        return parser;
    }

    private static XmlWidget createPluginView(Page page, XmlWidget parent, org.dom4j.Element node) throws IllegalAccessException, InstantiationException {
        String tagName = node.getName();

        //处理插件
        String pluginClzName = node.attributeValue("plugin");
        // With no plugin attribute, or when JsBridgeHelper finds no class, null is returned and no
        // error is shown.
        if(StringUtils.isNotEmpty(pluginClzName)){
            Class<UIPlugin> pluginClass = (Class<UIPlugin>)JsBridgeHelper.findUiPluginClass(page, pluginClzName);
            if(pluginClass != null){
                // This instance is initialised with the page and used for the tag-name checks and
                // for item building; the full widget comes from defineOnView further down.
                UIPlugin plugin = pluginClass.newInstance();
                plugin.initPlugin(page);
                // A name containing the plugin tag plus a hyphen marks an item element: with tag
                // chart, <chart-item> gives item, so only its first child element is built as a
                // plugin item, and an item with no children gives null.
                String pluginTagName =  tagName.contains(plugin.getTagName() + "-") ? tagName.replace( plugin.getTagName() + "-", "") : null;
                if(StringUtils.isNotBlank(pluginTagName)){
                    //这个节点是插件节点的item节点
                    if(node.elements().size() > 0){
                        return plugin.createPluginItem((org.dom4j.Element)node.elements().get(0));
                    }
                    return null;
                }

                // Otherwise the element name must equal the plugin's tag exactly; a mismatch shows
                // an error dialog naming the plugin class, the tag found and the tag expected, and
                // returns null.
                if(!tagName.equals(plugin.getTagName())){
                    ErrorDialogs.handleException(page, new Exception("插件" + pluginClzName + "标签名错误：<" + tagName + ">" + "，应该是：<" + plugin.getTagName() + ">"));
                    return null;
                }

                try {
                    // The node is built from the plugin class and the element before the new
                    // instance is defined; then jsConstructor, parseChidNodes, init with that
                    // node, initialize and parseXmlNode run in this order on that instance.
                    UINode pluginNode = JsBridgeHelper.createNode(pluginClass, node);

                    UIPlugin newPlugin = (UIPlugin)JsBridgeHelper.defineOnView(page, pluginClzName, pluginClass);
                    newPlugin.jsConstructor();

                    newPlugin.parseChidNodes(node);
                    newPlugin.init(pluginNode);

                    newPlugin.initialize();


                    newPlugin.parseXmlNode(parent, node);

                    return newPlugin;
                } catch (Exception e) {
                    // A failure in any setup call shows an error dialog with the plugin class name
                    // and the exception message, and null is returned.
                    ErrorDialogs.handleException(page, new Exception("插件" + pluginClzName + "错误：" + e.getMessage()));
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
