package com.miravel.administrator.dscpsmobile.service;

import com.miravel.administrator.dscpsmobile.entity.CoachPhoto;

//学员照片返回，与教练照片同形
public class StudentPhoto extends CoachPhoto {
}
