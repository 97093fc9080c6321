#!/usr/bin/env python3
"""Writes the bundled user guide, src/main/assets/books/manual/user_guide.epub (EPUB 2).

Its title must equal string hF (res/values/strings.xml): the library finds an older copy by it.
Run from the project's root:  python3 tools/make_manual.py
"""
import zipfile

TITLE = "User Guide"
CHAPTERS = [
    ("The library", "Your books show as covers or as a list; the switch in the title bar changes the view. "
     "The sort button orders them by recent reading, title, author or expiration. Tap a book to read it; "
     "tap the arrow of a list row for its details. Edit lets you delete books."),
    ("Adding books", "Copy EPUB or PDF files into the app's import folder on the external storage and choose "
     "Import from SD Card in the menu, or get books from the store on the Get Books tab."),
    ("Reading", "Tap the page to show the controls: the page slider, search, bookmarks, contents and the "
     "reading settings. Swipe or tap the page edges to turn pages."),
    ("Info", "The Info tab holds the device authorization, cloud sync and the app's settings."),
]

def xhtml(title, text):
    return ('<?xml version="1.0" encoding="utf-8"?><html xmlns="http://www.w3.org/1999/xhtml"><head><title>%s</title>'
            '</head><body><h1>%s</h1><p>%s</p></body></html>' % (title, title, text))

manifest = "".join('<item id="c%d" href="c%d.xhtml" media-type="application/xhtml+xml"/>' % (i, i) for i in range(1, len(CHAPTERS) + 1))
spine = "".join('<itemref idref="c%d"/>' % i for i in range(1, len(CHAPTERS) + 1))
nav = "".join('<navPoint id="n%d" playOrder="%d"><navLabel><text>%s</text></navLabel><content src="c%d.xhtml"/></navPoint>'
              % (i, i, c[0], i) for i, c in enumerate(CHAPTERS, 1))
opf = ('<?xml version="1.0" encoding="utf-8"?><package xmlns="http://www.idpf.org/2007/opf" version="2.0" unique-identifier="id">'
       '<metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>%s</dc:title><dc:creator>zalbelor</dc:creator>'
       '<dc:language>en</dc:language><dc:identifier id="id">zalbelor-user-guide</dc:identifier></metadata><manifest>%s'
       '<item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/></manifest><spine toc="ncx">%s</spine></package>'
       % (TITLE, manifest, spine))
ncx = ('<?xml version="1.0" encoding="utf-8"?><ncx xmlns="http://www.daisy.org/z3986/2005/ncx/" version="2005-1">'
       '<head><meta name="dtb:uid" content="zalbelor-user-guide"/></head><docTitle><text>%s</text></docTitle>'
       '<navMap>%s</navMap></ncx>' % (TITLE, nav))
container = ('<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">'
             '<rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>')

with zipfile.ZipFile("src/main/assets/books/manual/user_guide.epub", "w") as z:
    z.writestr(zipfile.ZipInfo("mimetype"), "application/epub+zip", zipfile.ZIP_STORED)
    entries = [("META-INF/container.xml", container), ("OEBPS/content.opf", opf), ("OEBPS/toc.ncx", ncx)]
    entries += [("OEBPS/c%d.xhtml" % i, xhtml(*c)) for i, c in enumerate(CHAPTERS, 1)]
    for name, text in entries:
        z.writestr(zipfile.ZipInfo(name), text, zipfile.ZIP_DEFLATED)
