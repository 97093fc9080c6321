/*
 * Part of the stand-in for the DRM/rendering SDK (outside code; see the README): reads the text,
 * metadata and table of contents of an EPUB or PDF file.
 */
package com.zalbelor.rmservices;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The readable content of a book file. An EPUB gives one section per spine item (its XHTML as
 * text, tags stripped, one line per block), its "DC.*" metadata and the contents from its NCX or
 * nav document. A PDF gives one section per page (the strings its content streams show, plain or
 * FlateDecode) and its title and author.
 */
final class RMBookFile
{
    private static final String DC = "http://purl.org/dc/elements/1.1/";

    private static final Pattern BLOCK = Pattern.compile("p|div|br|h[1-6]|li|tr|blockquote|section|pre|dt|dd|hr");

    private static final Pattern ID = Pattern.compile("\\sid\\s*=\\s*[\"']([^\"']*)[\"']");

    private static final Pattern ENTITY = Pattern.compile("&(#[xX][0-9a-fA-F]+|#[0-9]+|amp|lt|gt|quot|apos|nbsp);");

    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)");

    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");

    /** The text of each section: an EPUB spine item or a PDF page. */
    final List<String> sections = new ArrayList<String>();

    /** "DC.title", "DC.creator" and the other Dublin Core values the book names. */
    final Map<String, String> metadata = new LinkedHashMap<String, String>();

    /** The root of the contents; its children are the chapters. */
    final RMTOCItem toc = new RMTOCItem(null, 0, 0);

    boolean pdf;

    /** Pages turn from right to left. */
    boolean rightToLeft;

    private final Map<String, Integer> sectionOf = new HashMap<String, Integer>();

    private final List<Map<String, Integer>> anchors = new ArrayList<Map<String, Integer>>();

    static RMBookFile read(File file) throws IOException
    {
        RMBookFile book = new RMBookFile();
        byte[] data = readAll(new FileInputStream(file));
        book.pdf = new String(data, 0, Math.min(1024, data.length), StandardCharsets.ISO_8859_1).contains("%PDF-");
        try
        {
            if (book.pdf)
            {
                book.readPdf(new String(data, StandardCharsets.ISO_8859_1));
            }
            else
            {
                book.readEpub(file);
            }
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException("cannot read " + file + ": " + e, e);
        }
        return book;
    }

    static byte[] readAll(InputStream in) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;)
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Parses XML (namespace-aware) without fetching any DTD.
     */
    static Element parseXml(InputStream in) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver(new EntityResolver()
        {
            @Override
            public InputSource resolveEntity(String publicId, String systemId)
            {
                return new InputSource(new StringReader(""));
            }
        });
        try
        {
            return builder.parse(in).getDocumentElement();
        }
        finally
        {
            in.close();
        }
    }

    /**
     * The first child element of parent with that local name, or null.
     */
    private static Element child(Element parent, String name)
    {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && name.equals(n.getLocalName()))
            {
                return (Element) n;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- EPUB

    private void readEpub(File file) throws Exception
    {
        ZipFile zip = new ZipFile(file);
        try
        {
            String opfPath = opfPath(zip);
            Element opf = parseXml(zip.getInputStream(zip.getEntry(opfPath)));
            NodeList dc = opf.getElementsByTagNameNS(DC, "*");
            for (int i = 0; i < dc.getLength(); i++)
            {
                String key = "DC." + dc.item(i).getLocalName();
                String value = dc.item(i).getTextContent().trim();
                if (value.length() > 0 && !metadata.containsKey(key))
                {
                    metadata.put(key, value);
                }
            }
            Map<String, String> hrefs = new HashMap<String, String>();
            String nav = null;
            NodeList items = opf.getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++)
            {
                Element item = (Element) items.item(i);
                String href = resolve(opfPath, item.getAttribute("href"));
                hrefs.put(item.getAttribute("id"), href);
                if ((" " + item.getAttribute("properties") + " ").contains(" nav "))
                {
                    nav = href;
                }
            }
            Element spine = (Element) opf.getElementsByTagNameNS("*", "spine").item(0);
            rightToLeft = "rtl".equals(spine.getAttribute("page-progression-direction"));
            NodeList refs = spine.getElementsByTagNameNS("*", "itemref");
            for (int i = 0; i < refs.getLength(); i++)
            {
                String href = hrefs.get(((Element) refs.item(i)).getAttribute("idref"));
                if (href != null && zip.getEntry(href) != null)
                {
                    Map<String, Integer> ids = new HashMap<String, Integer>();
                    sectionOf.put(href, sections.size());
                    anchors.add(ids);
                    sections.add(htmlText(new String(readAll(zip.getInputStream(zip.getEntry(href))), StandardCharsets.UTF_8), ids));
                }
            }
            String ncx = hrefs.get(spine.getAttribute("toc"));
            if (ncx != null && zip.getEntry(ncx) != null)
            {
                Element map = (Element) parseXml(zip.getInputStream(zip.getEntry(ncx))).getElementsByTagNameNS("*", "navMap").item(0);
                readNcx(map, ncx, toc);
            }
            else if (nav != null && zip.getEntry(nav) != null)
            {
                NodeList navs = parseXml(zip.getInputStream(zip.getEntry(nav))).getElementsByTagNameNS("*", "nav");
                for (int i = navs.getLength() - 1; i >= 0; i--)
                {
                    Element element = (Element) navs.item(i);
                    if (i == 0 || element.getAttributeNS("http://www.idpf.org/2007/ops", "type").contains("toc"))
                    {
                        readNav(child(element, "ol"), nav, toc);
                        break;
                    }
                }
            }
        }
        finally
        {
            zip.close();
        }
    }

    private static String opfPath(ZipFile zip) throws Exception
    {
        Element container = parseXml(zip.getInputStream(zip.getEntry("META-INF/container.xml")));
        return ((Element) container.getElementsByTagNameNS("*", "rootfile").item(0)).getAttribute("full-path");
    }

    /**
     * The bytes of an EPUB's cover picture: the manifest item named by the OPF's
     * &lt;meta name="cover"&gt; or the item with properties "cover-image". Null for a PDF or a book
     * without one.
     */
    static byte[] readCover(File file) throws IOException
    {
        byte[] head = new byte[5];
        InputStream in = new FileInputStream(file);
        try
        {
            if (in.read(head) == 5 && new String(head, StandardCharsets.ISO_8859_1).equals("%PDF-"))
            {
                return null;
            }
        }
        finally
        {
            in.close();
        }
        ZipFile zip = new ZipFile(file);
        try
        {
            String opfPath = opfPath(zip);
            Element opf = parseXml(zip.getInputStream(zip.getEntry(opfPath)));
            String coverId = null;
            NodeList metas = opf.getElementsByTagNameNS("*", "meta");
            for (int i = 0; i < metas.getLength(); i++)
            {
                if ("cover".equals(((Element) metas.item(i)).getAttribute("name")))
                {
                    coverId = ((Element) metas.item(i)).getAttribute("content");
                }
            }
            NodeList items = opf.getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++)
            {
                Element item = (Element) items.item(i);
                if (item.getAttribute("id").equals(coverId) || (" " + item.getAttribute("properties") + " ").contains(" cover-image "))
                {
                    String href = resolve(opfPath, item.getAttribute("href"));
                    return zip.getEntry(href) == null ? null : readAll(zip.getInputStream(zip.getEntry(href)));
                }
            }
            return null;
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException("cannot read " + file + ": " + e, e);
        }
        finally
        {
            zip.close();
        }
    }

    private void readNcx(Element parent, String base, RMTOCItem into)
    {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if ("navPoint".equals(n.getLocalName()))
            {
                Element point = (Element) n;
                Element label = child(point, "navLabel");
                Element content = child(point, "content");
                RMTOCItem item = entry(label == null ? "" : label.getTextContent().trim(), base, content == null ? null : content.getAttribute("src"));
                readNcx(point, base, item != null ? item : into);
                if (item != null)
                {
                    into.children.add(item);
                }
            }
        }
    }

    private void readNav(Element list, String base, RMTOCItem into)
    {
        for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if ("li".equals(n.getLocalName()))
            {
                Element link = child((Element) n, "a");
                RMTOCItem item = link == null ? null : entry(link.getTextContent().trim(), base, link.getAttribute("href"));
                readNav(child((Element) n, "ol"), base, item != null ? item : into);
                if (item != null)
                {
                    into.children.add(item);
                }
            }
        }
    }

    /**
     * A contents entry for the target href (relative to base), or null when it names no section.
     */
    private RMTOCItem entry(String title, String base, String href)
    {
        if (href == null)
        {
            return null;
        }
        int hash = href.indexOf('#');
        Integer section = sectionOf.get(resolve(base, hash < 0 ? href : href.substring(0, hash)));
        if (section == null)
        {
            return null;
        }
        Integer offset = hash < 0 ? null : anchors.get(section).get(href.substring(hash + 1));
        return new RMTOCItem(title, section, offset == null ? 0 : offset);
    }

    /**
     * The zip path of href (URL-encoded, relative to the file base).
     */
    private static String resolve(String base, String href)
    {
        LinkedList<String> parts = new LinkedList<String>();
        String path;
        try
        {
            path = base.substring(0, base.lastIndexOf('/') + 1) + URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        }
        catch (Exception e)
        {
            path = base.substring(0, base.lastIndexOf('/') + 1) + href;
        }
        for (String part : path.split("/"))
        {
            if ("..".equals(part))
            {
                if (!parts.isEmpty())
                {
                    parts.removeLast();
                }
            }
            else if (part.length() > 0 && !".".equals(part))
            {
                parts.add(part);
            }
        }
        StringBuilder result = new StringBuilder();
        for (String part : parts)
        {
            result.append(result.length() > 0 ? "/" : "").append(part);
        }
        return result.toString();
    }

    /**
     * The text of an XHTML file: head, scripts and styles left out, white space collapsed, a line
     * per block. The offset of each element with an id goes into ids.
     */
    private static String htmlText(String html, Map<String, Integer> ids)
    {
        StringBuilder out = new StringBuilder();
        Matcher id = ID.matcher("");
        int i = 0;
        while (i < html.length())
        {
            int lt = html.indexOf('<', i);
            if (lt < 0)
            {
                lt = html.length();
            }
            appendText(out, decodeEntities(html.substring(i, lt)));
            if (lt == html.length())
            {
                break;
            }
            if (html.startsWith("<!--", lt))
            {
                int end = html.indexOf("-->", lt);
                i = end < 0 ? html.length() : end + 3;
                continue;
            }
            int gt = html.indexOf('>', lt);
            if (gt < 0)
            {
                break;
            }
            String tag = html.substring(lt + 1, gt);
            String name = tag.replaceFirst("(?s)^/?(?:[\\w-]+:)?([\\w-]*).*$", "$1").toLowerCase(Locale.ROOT);
            i = gt + 1;
            if (!tag.startsWith("/") && !tag.endsWith("/") && (name.equals("head") || name.equals("script") || name.equals("style")))
            {
                int end = html.indexOf("</" + name, i);
                i = end < 0 ? html.length() : end;
                continue;
            }
            if (BLOCK.matcher(name).matches())
            {
                newLine(out);
            }
            if (!tag.startsWith("/") && id.reset(tag).find())
            {
                ids.put(id.group(1), out.length());
            }
        }
        while (out.length() > 0 && Character.isWhitespace(out.charAt(out.length() - 1)))
        {
            out.setLength(out.length() - 1);
        }
        return out.toString();
    }

    private static void appendText(StringBuilder out, String text)
    {
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c))
            {
                out.append(c);
            }
            else if (out.length() > 0 && out.charAt(out.length() - 1) != ' ' && out.charAt(out.length() - 1) != '\n')
            {
                out.append(' ');
            }
        }
    }

    private static void newLine(StringBuilder out)
    {
        if (out.length() > 0 && out.charAt(out.length() - 1) == ' ')
        {
            out.setLength(out.length() - 1);
        }
        if (out.length() > 0 && out.charAt(out.length() - 1) != '\n')
        {
            out.append('\n');
        }
    }

    private static String decodeEntities(String text)
    {
        if (text.indexOf('&') < 0)
        {
            return text;
        }
        StringBuffer out = new StringBuffer();
        Matcher m = ENTITY.matcher(text);
        while (m.find())
        {
            String name = m.group(1);
            String value;
            if (name.startsWith("#x") || name.startsWith("#X"))
            {
                value = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
            }
            else if (name.startsWith("#"))
            {
                value = new String(Character.toChars(Integer.parseInt(name.substring(1))));
            }
            else
            {
                value = name.equals("amp") ? "&" : name.equals("lt") ? "<" : name.equals("gt") ? ">"
                        : name.equals("quot") ? "\"" : name.equals("apos") ? "'" : "\u00a0";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    // ---------------------------------------------------------------- PDF

    private void readPdf(String data)
    {
        Map<Integer, String> objects = new TreeMap<Integer, String>();
        Matcher obj = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b").matcher(data);
        for (int from = 0; obj.find(from);)
        {
            int end = data.indexOf("endobj", obj.end());
            if (end < 0)
            {
                break;
            }
            objects.put(Integer.parseInt(obj.group(1)), data.substring(obj.end(), end));
            from = end + 6;
        }
        // Objects packed in object streams
        for (String body : new ArrayList<String>(objects.values()))
        {
            String content = body.contains("/ObjStm") ? stream(body) : null;
            if (content != null)
            {
                int count = intValue(body, "/N"), first = intValue(body, "/First");
                String[] header = content.substring(0, first).trim().split("\\s+");
                for (int i = 0; i < count && 2 * i + 1 < header.length; i++)
                {
                    int start = first + Integer.parseInt(header[2 * i + 1]);
                    int next = 2 * i + 3 < header.length ? first + Integer.parseInt(header[2 * i + 3]) : content.length();
                    if (!objects.containsKey(Integer.parseInt(header[2 * i])))
                    {
                        objects.put(Integer.parseInt(header[2 * i]), content.substring(start, next));
                    }
                }
            }
        }
        List<Integer> pages = new ArrayList<Integer>();
        Integer root = lastRef(data, "/Root");
        String catalog = root == null ? null : objects.get(root);
        if (catalog != null)
        {
            rightToLeft = Pattern.compile("/Direction\\s*/R2L").matcher(catalog).find();
            Integer tree = lastRef(catalog, "/Pages");
            if (tree != null)
            {
                collectPages(objects, tree, pages, 0);
            }
        }
        if (pages.isEmpty())
        {
            for (Map.Entry<Integer, String> entry : objects.entrySet())
            {
                if (Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(entry.getValue()).find())
                {
                    pages.add(entry.getKey());
                }
            }
        }
        for (int page : pages)
        {
            StringBuilder text = new StringBuilder();
            Matcher contents = Pattern.compile("/Contents\\s*(\\[[^\\]]*\\]|\\d+\\s+\\d+\\s+R)").matcher(objects.get(page));
            if (contents.find())
            {
                Matcher ref = REF.matcher(contents.group(1));
                while (ref.find())
                {
                    String body = objects.get(Integer.parseInt(ref.group(1)));
                    String stream = body == null ? null : stream(body);
                    if (stream != null)
                    {
                        contentText(stream, text);
                    }
                }
            }
            sections.add(text.toString().trim());
        }
        Integer info = lastRef(data, "/Info");
        String infoDict = info == null ? null : objects.get(info);
        if (infoDict != null)
        {
            putPdfString(infoDict, "/Title", "DC.title");
            putPdfString(infoDict, "/Author", "DC.creator");
        }
    }

    private static void collectPages(Map<Integer, String> objects, int number, List<Integer> pages, int depth)
    {
        String body = objects.get(number);
        if (body == null || depth > 32)
        {
            return;
        }
        Matcher kids = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]").matcher(body);
        if (kids.find())
        {
            Matcher ref = REF.matcher(kids.group(1));
            while (ref.find())
            {
                collectPages(objects, Integer.parseInt(ref.group(1)), pages, depth + 1);
            }
        }
        else
        {
            pages.add(number);
        }
    }

    private static Integer lastRef(String text, String key)
    {
        Matcher m = Pattern.compile(Pattern.quote(key) + "\\s+(\\d+)\\s+\\d+\\s+R").matcher(text);
        Integer result = null;
        while (m.find())
        {
            result = Integer.parseInt(m.group(1));
        }
        return result;
    }

    private static int intValue(String dict, String key)
    {
        Matcher m = Pattern.compile(Pattern.quote(key) + "\\s+(\\d+)").matcher(dict);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /**
     * The data of a stream object as Latin-1 text (FlateDecode inflated), or null for another
     * filter or no stream.
     */
    private static String stream(String body)
    {
        int start = body.indexOf("stream");
        if (start < 0)
        {
            return null;
        }
        String dict = body.substring(0, start);
        start += 6;
        if (start < body.length() && body.charAt(start) == '\r')
        {
            start++;
        }
        if (start < body.length() && body.charAt(start) == '\n')
        {
            start++;
        }
        int end = body.lastIndexOf("endstream");
        if (end < start)
        {
            end = body.length();
        }
        Matcher length = Pattern.compile("/Length\\s+(\\d+)(?!\\s+\\d+\\s+R)").matcher(dict);
        if (length.find() && start + Integer.parseInt(length.group(1)) <= end)
        {
            end = start + Integer.parseInt(length.group(1));
        }
        byte[] raw = body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        if (dict.contains("/FlateDecode"))
        {
            Inflater inflater = new Inflater();
            inflater.setInput(raw);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try
            {
                while (!inflater.finished())
                {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
            }
            catch (DataFormatException e)
            {
                // keep what was inflated
            }
            inflater.end();
            raw = out.toByteArray();
        }
        else if (dict.contains("/Filter"))
        {
            return null;
        }
        return new String(raw, StandardCharsets.ISO_8859_1);
    }

    private void putPdfString(String dict, String key, String name)
    {
        Matcher m = Pattern.compile(Pattern.quote(key) + "\\s*(?=[(<])").matcher(dict);
        if (m.find())
        {
            Object value = new Tokens(dict, m.end()).next();
            if (value instanceof StringBuilder)
            {
                String text = value.toString();
                if (text.startsWith("\u00fe\u00ff"))
                {
                    text = new String(text.substring(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_16BE);
                }
                if (text.trim().length() > 0)
                {
                    metadata.put(name, text.trim());
                }
            }
        }
    }

    /**
     * Appends the strings a content stream shows (Tj, TJ, ' and "), with a line break where the
     * text moves to another line.
     */
    private static void contentText(String content, StringBuilder out)
    {
        Tokens tokens = new Tokens(content, 0);
        List<Object> operands = new ArrayList<Object>();
        double lineY = Double.NaN;
        for (Object token; (token = tokens.next()) != null;)
        {
            String op = token instanceof String ? (String) token : null;
            if (op == null || op.startsWith("/") || op.equals("[") || op.equals("]") || op.equals("<<") || op.equals(">>")
                    || NUMBER.matcher(op).matches())
            {
                operands.add(token);
                continue;
            }
            if (op.equals("T*") || op.equals("'") || op.equals("\""))
            {
                newLine(out);
            }
            else if ((op.equals("Td") || op.equals("TD")) && operands.size() >= 2)
            {
                if (Double.parseDouble((String) operands.get(operands.size() - 1)) != 0)
                {
                    newLine(out);
                }
                else if (out.length() > 0 && !Character.isWhitespace(out.charAt(out.length() - 1)))
                {
                    out.append(' ');
                }
            }
            else if (op.equals("Tm") && operands.size() >= 6)
            {
                double y = Double.parseDouble((String) operands.get(operands.size() - 1));
                if (y != lineY)
                {
                    newLine(out);
                }
                lineY = y;
            }
            else if (op.equals("ID"))
            {
                int end = content.indexOf("EI", tokens.pos);
                tokens.pos = end < 0 ? content.length() : end + 2;
            }
            if (op.equals("Tj") || op.equals("'") || op.equals("\"") || op.equals("TJ"))
            {
                for (Object operand : operands)
                {
                    if (operand instanceof StringBuilder)
                    {
                        out.append(operand);
                    }
                    else if (op.equals("TJ") && NUMBER.matcher((String) operand).matches()
                            && Double.parseDouble((String) operand) < -200 && out.length() > 0 && out.charAt(out.length() - 1) != ' ')
                    {
                        out.append(' ');
                    }
                }
            }
            operands.clear();
        }
    }

    /**
     * Splits PDF syntax into tokens: strings as StringBuilder (literal and hex), everything else
     * (names, numbers, operators, brackets) as String.
     */
    private static final class Tokens
    {
        final String s;

        int pos;

        Tokens(String s, int pos)
        {
            this.s = s;
            this.pos = pos;
        }

        Object next()
        {
            while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == 0 || s.charAt(pos) == '%'))
            {
                if (s.charAt(pos) == '%')
                {
                    while (pos < s.length() && s.charAt(pos) != '\n' && s.charAt(pos) != '\r')
                    {
                        pos++;
                    }
                }
                else
                {
                    pos++;
                }
            }
            if (pos >= s.length())
            {
                return null;
            }
            char c = s.charAt(pos);
            if (c == '(')
            {
                return literal();
            }
            if (s.startsWith("<<", pos) || s.startsWith(">>", pos))
            {
                pos += 2;
                return s.substring(pos - 2, pos);
            }
            if (c == '<')
            {
                int end = s.indexOf('>', pos);
                String hex = s.substring(pos + 1, end < 0 ? s.length() : end).replaceAll("[^0-9a-fA-F]", "");
                pos = end < 0 ? s.length() : end + 1;
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < hex.length(); i += 2)
                {
                    text.append((char) Integer.parseInt(i + 1 < hex.length() ? hex.substring(i, i + 2) : hex.charAt(i) + "0", 16));
                }
                return text;
            }
            int start = pos++;
            if ("[]{}".indexOf(c) < 0)
            {
                while (pos < s.length() && !Character.isWhitespace(s.charAt(pos)) && "()<>[]{}/%".indexOf(s.charAt(pos)) < 0)
                {
                    pos++;
                }
            }
            return s.substring(start, pos);
        }

        private StringBuilder literal()
        {
            StringBuilder text = new StringBuilder();
            int depth = 1;
            pos++;
            while (pos < s.length())
            {
                char c = s.charAt(pos++);
                if (c == '\\' && pos < s.length())
                {
                    char e = s.charAt(pos++);
                    int octal = "01234567".indexOf(e);
                    if (octal >= 0)
                    {
                        for (int i = 0; i < 2 && pos < s.length() && "01234567".indexOf(s.charAt(pos)) >= 0; i++)
                        {
                            octal = octal * 8 + s.charAt(pos++) - '0';
                        }
                        text.append((char) (octal & 0xff));
                    }
                    else if (e == '\r' || e == '\n')
                    {
                        if (e == '\r' && pos < s.length() && s.charAt(pos) == '\n')
                        {
                            pos++;
                        }
                    }
                    else
                    {
                        int i = "nrtbf".indexOf(e);
                        text.append(i >= 0 ? "\n\r\t\b\f".charAt(i) : e);
                    }
                }
                else if (c == '(')
                {
                    depth++;
                    text.append(c);
                }
                else if (c == ')')
                {
                    if (--depth == 0)
                    {
                        break;
                    }
                    text.append(c);
                }
                else
                {
                    text.append(c);
                }
            }
            return text;
        }
    }
}
