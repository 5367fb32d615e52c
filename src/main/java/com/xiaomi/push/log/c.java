package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

class c extends b.b_2
{
  final b h;
  final int b_3;
  final Date c_2;
  final Date d;
  final String e;
  final String f;
  File a;
  final boolean g;
  
  c(b outer, int limit, Date startDate, Date endDate, String title, String description, boolean compressed) {
    outer.super();
    this.h = outer;
    this.b_3 = limit;
    this.c_2 = startDate;
    this.d = endDate;
    this.e = title;
    this.f = description;
    this.g = compressed;
  }
  
  @Override
  public void b() {
    if (!com.xiaomi.channel.commonutils.file.c.d()) {
      return;
    }
    try
    {
      File cacheDir = new File(h.b_3.getExternalFilesDir(null) + "/.logcache");
      // The result of mkdirs is ignored. The isDirectory check covers both a directory that
      // already existed and one that could not be created.
      cacheDir.mkdirs();
      if (!cacheDir.isDirectory()) {
        return;
      }
      
      a collector = new a();
      collector.a(this.b_3);
      this.a = collector.a(h.b_3, this.c_2, this.d, cacheDir);
      return;
    }
    catch (NullPointerException ignored) {}
  }
  
  @Override
  public void c()
  {
    // Only a file that exists is queued.
    if ((this.a != null) && (this.a.exists())) {
      h.a.add(h.new c(this.e, this.f, this.a, this.g));
    }
    // This runs whether or not anything was queued.
    b.access$6600(h, 0L);
  }
}
