<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Admission</title></head><body>
<h1>Admission</h1>
<ul>
<li><a href="https://listings.example/admission/neet-ug-2026.php">NEET UG 2026 Application Form</a></li>
<li><a href="/admission/jee-main-2026.php">JEE Main 2026 Session 2 Registration</a></li>
<li><a href="/admission/cuet-ug-2026.php">CUET UG 2026 Online Form</a></li>
<li><a href="/admission/ssc-selection-post.php">SSC Selection Post Phase XIV Counselling</a></li>
<li><a href="https://listings.example/admission/ignou-july-2026.php">IGNOU July 2026 Admission</a></li>
<li><a href="/admission/polytechnic-up-2026.php">UP Polytechnic 2026 Entrance Form</a></li>
</ul>
<p>Stand-in page for tests.</p>
</body></html>
